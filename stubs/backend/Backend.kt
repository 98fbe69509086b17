// A small stand-in for the app's backend server, which cannot be had. It answers the 13 POST
// calls that CommonCall makes (README) and keeps its data in memory, seeded from
// seed.json (departments and users); visitors and feedback start empty and live until stop().
package stub.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private const val EXECUTIVE = 1
private const val RECEPTION = 2
private const val MANAGER = 3
private const val ADMIN = 4

private val STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
// "d" and "M" also read two digits, so this accepts "5-3-2026" as well as "05-03-2026".
private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("d-M-yyyy")

private val CALLS = setOf(
    "department_list", "add_visitor", "sync_visitor", "unattend_executive", "attend_visitor", "report",
    "executive_list", "admin_report", "unattend_manager", "counter", "feedback", "sad_feedback",
)

class Department(val id: String = "", val name: String = "")

class User(
    val id: Int = 0,
    val name: String = "",
    val mobile: String = "",
    val password: String = "",
    val type: Int = 0,
    @SerializedName("department_id") val departmentId: String? = null,
) {
    // The device token of the last login; a token identifies one device, so one user at most.
    @Transient var token: String? = null
}

class Seed(val departments: List<Department> = emptyList(), val users: List<User> = emptyList())

class Visitor(
    val id: Int, val name: String, val mobile: String, val email: String, val vehicleNo: String,
    val departmentId: String, val created: LocalDateTime, val addedBy: Int,
) {
    var attendedBy: Int? = null
    var attendedAt: LocalDateTime? = null
}

class Feedback(
    val id: Int, val name: String, val mobile: String, val email: String, val suggestion: String,
    val smiley: Int, val departmentId: String, val dateTime: LocalDateTime,
)

class Reply(val code: Int, val body: Map<String, Any?>)

private fun ok(data: Any?, message: String) =
    Reply(200, linkedMapOf("data" to data, "message" to message, "status" to 1))

private fun fail(message: String, code: Int = 200) =
    Reply(code, linkedMapOf("data" to null, "message" to message, "status" to 0))

private fun list(rows: List<Map<String, Any?>>) = if (rows.isEmpty()) fail("No data found") else ok(rows, "Data found")

class Backend(private val port: Int, seedFile: File) {
    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val departments: List<Department>
    private val users: List<User>
    private val visitors = mutableListOf<Visitor>()
    private val feedbacks = mutableListOf<Feedback>()
    private var nextVisitorId = 1
    private var nextFeedbackId = 1
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        val seed = gson.fromJson(seedFile.readText(Charsets.UTF_8), Seed::class.java)
        departments = seed.departments
        users = seed.users
    }

    fun start() {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val pool = Executors.newFixedThreadPool(4)
        s.createContext("/") { exchange(it) }
        s.executor = pool
        s.start()
        server = s
        executor = pool
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun exchange(ex: HttpExchange) {
        val reply = try {
            if (ex.requestMethod != "POST") {
                fail("Only POST is supported", 405)
            } else {
                val body = ex.requestBody.readBytes()
                val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
                var json: JsonObject? = null
                val params = try {
                    when {
                        type.startsWith("multipart/form-data", true) -> parseMultipart(body, type)
                        type.startsWith("application/json", true) -> {
                            json = gson.fromJson(String(body, Charsets.UTF_8), JsonObject::class.java)
                            flatten(json)
                        }
                        else -> parseForm(String(body, Charsets.UTF_8))
                    }
                } catch (e: Exception) {
                    null
                }
                if (params == null) fail("Invalid request body", 400)
                else handle(ex.requestURI.path.trimEnd('/').substringAfterLast('/'), params, json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            fail("Server error", 500)
        }
        val bytes = gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(text: String): Map<String, String> =
        text.split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    // Parts are text, so each value is taken as the bytes between the blank line after the part
    // headers and the CRLF before the next boundary, read as UTF-8.
    private fun parseMultipart(body: ByteArray, contentType: String): Map<String, String> {
        val boundary = contentType.substringAfter("boundary=", "").substringBefore(";").trim().trim('"')
        require(boundary.isNotEmpty())
        val nameRegex = Regex(";\\s*name=\"([^\"]*)\"")
        val fields = LinkedHashMap<String, String>()
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val split = part.indexOf("\r\n\r\n")
            if (split < 0) continue
            val name = nameRegex.find(part.substring(0, split))?.groupValues?.get(1) ?: continue
            val value = part.substring(split + 4).removeSuffix("\r\n")
            fields[name] = String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }
        return fields
    }

    private fun flatten(obj: JsonObject?): Map<String, String> =
        obj?.entrySet()?.filter { it.value.isJsonPrimitive }?.associate { it.key to it.value.asString }.orEmpty()

    @Synchronized
    private fun handle(path: String, p: Map<String, String>, json: JsonObject?): Reply {
        if (path == "login") return login(p)
        if (path !in CALLS) return fail("Unknown path", 404)
        val token = p["device_token"].orEmpty()
        val user = users.find { token.isNotEmpty() && it.token == token } ?: return fail("Invalid user")
        val now = LocalDateTime.now()
        return when (path) {
            "department_list" -> list(departments.map { linkedMapOf("id" to it.id, "name" to it.name) })
            "add_visitor" -> visitorError(p)?.let { fail(it) }
                ?: run { addVisitor(user, p, now); ok(null, "Visitor added successfully") }
            "sync_visitor" -> syncVisitors(user, json, now)
            "unattend_executive" -> unattendExecutive(user)
            "attend_visitor" -> attendVisitor(user, p["visitor_id"].orEmpty().trim(), now)
            "executive_list" -> executiveList(user)
            "unattend_manager" -> unattendManager(user)
            "report" -> report(user, p, false)
            "admin_report" -> if (user.type == ADMIN) report(user, p, true) else fail("Not allowed")
            "counter" -> counter(user, now.toLocalDate())
            "feedback" -> feedback(p, now)
            else -> sadFeedback(user)
        }
    }

    private fun login(p: Map<String, String>): Reply {
        val user = users.find { it.mobile == p["mobile"]?.trim() && it.password == p["password"] }
            ?: return fail("Invalid mobile number or password")
        // No push token reached the app (e.g. no push service): hand out one, the app keeps the one answered.
        val token = p["device_token"].orEmpty().trim().ifEmpty { UUID.randomUUID().toString() }
        users.filter { it.token == token }.forEach { it.token = null }
        user.token = token
        return ok(linkedMapOf("id" to user.id, "name" to user.name, "device_token" to token, "type" to user.type), "Login successfully")
    }

    private fun departmentName(id: String?) = departments.find { it.id == id }?.name ?: ""

    private fun isDepartment(id: String?) = departments.any { it.id == id?.trim() }

    private fun visitorError(f: Map<String, String>): String? = when {
        f["name"].isNullOrBlank() || f["mobile"].isNullOrBlank() -> "Name and mobile number are required"
        !isDepartment(f["department_id"]) -> "Please select a valid department"
        else -> null
    }

    private fun addVisitor(user: User, f: Map<String, String>, now: LocalDateTime) {
        visitors += Visitor(
            nextVisitorId++, f["name"].orEmpty().trim(), f["mobile"].orEmpty().trim(), f["email"].orEmpty().trim(),
            f["vehicle_no"].orEmpty().trim(), f["department_id"].orEmpty().trim(), now, user.id,
        )
    }

    // All or nothing: one invalid visitor rejects the whole list, so none is stored twice on a retry.
    private fun syncVisitors(user: User, json: JsonObject?, now: LocalDateTime): Reply {
        val batch = json?.get("visitor_list")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.map { flatten(it.takeIf { e -> e.isJsonObject }?.asJsonObject) }.orEmpty()
        if (batch.isEmpty()) return fail("No visitor to sync")
        batch.forEachIndexed { i, f -> visitorError(f)?.let { return fail("Visitor ${i + 1}: $it") } }
        batch.forEach { addVisitor(user, it, now) }
        return ok(null, "Visitors synced successfully")
    }

    private fun unattendExecutive(user: User): Reply {
        if (user.type != EXECUTIVE) return fail("Not allowed")
        return list(visitors.filter { it.departmentId == user.departmentId && it.attendedAt == null }.map {
            linkedMapOf(
                "id" to it.id, "name" to it.name, "mobile" to it.mobile, "email" to it.email,
                "vehicle_no" to it.vehicleNo, "time" to STAMP.format(it.created),
            )
        })
    }

    private fun attendVisitor(user: User, visitorId: String, now: LocalDateTime): Reply {
        if (user.type != EXECUTIVE) return fail("Not allowed")
        val visitor = visitors.find { it.id.toString() == visitorId && it.departmentId == user.departmentId }
            ?: return fail("Visitor not found")
        if (visitor.attendedAt != null) return fail("Visitor already attended")
        visitor.attendedBy = user.id
        visitor.attendedAt = now
        return ok(null, "Visitor attended successfully")
    }

    private fun executiveList(user: User): Reply {
        if (user.type != MANAGER) return fail("Not allowed")
        return list(users.filter { it.type == EXECUTIVE && it.departmentId == user.departmentId }.map {
            linkedMapOf("id" to it.id, "name" to it.name, "mobile" to it.mobile, "department_name" to departmentName(it.departmentId))
        })
    }

    private fun unattendManager(user: User): Reply {
        if (user.type != ADMIN) return fail("Not allowed")
        return list(visitors.filter { it.attendedAt == null }.map { v ->
            linkedMapOf(
                "id" to v.id, "name" to v.name, "mobile" to v.mobile, "department_name" to departmentName(v.departmentId),
                "manager_name" to (users.find { it.type == MANAGER && it.departmentId == v.departmentId }?.name ?: "-"),
                "time" to STAMP.format(v.created),
            )
        })
    }

    // An empty date means today; null means the text is not a date.
    private fun day(text: String?): LocalDate? =
        if (text.isNullOrBlank()) LocalDate.now() else try { LocalDate.parse(text.trim(), DAY) } catch (e: Exception) { null }

    private fun report(user: User, p: Map<String, String>, admin: Boolean): Reply {
        val from = day(p["start_date"]) ?: return fail("Invalid start date")
        val to = day(p["end_date"]) ?: return fail("Invalid end date")
        if (from.isAfter(to)) return fail("Start date must not be after end date")
        val department = p["department_id"].orEmpty().trim()
        val rows = visitors.filter {
            val date = it.created.toLocalDate()
            val seen = when {
                admin -> department == "" || department == "0" || it.departmentId == department
                user.type == EXECUTIVE || user.type == MANAGER -> it.departmentId == user.departmentId
                else -> true
            }
            seen && !date.isBefore(from) && !date.isAfter(to)
        }.sortedByDescending { it.id }.map { v ->
            val row = linkedMapOf<String, Any?>(
                "id" to v.id, "name" to v.name, "mobile" to v.mobile, "department_name" to departmentName(v.departmentId),
            )
            if (admin) row["executive_name"] = users.find { it.id == v.attendedBy }?.name ?: ""
            row["status"] = if (v.attendedAt != null) "Attended" else "Waiting"
            row["create_date"] = STAMP.format(v.created)
            row["attend_date"] = v.attendedAt?.let { STAMP.format(it) } ?: ""
            row
        }
        return list(rows)
    }

    private fun counter(user: User, today: LocalDate): Reply {
        if (user.type != RECEPTION) return fail("Not allowed")
        return list(listOf(
            "Today's visitors" to visitors.count { it.created.toLocalDate() == today },
            "Waiting" to visitors.count { it.attendedAt == null },
            "Attended today" to visitors.count { it.attendedAt?.toLocalDate() == today },
            "Today's feedback" to feedbacks.count { it.dateTime.toLocalDate() == today },
        ).map { linkedMapOf("title" to it.first, "count" to it.second.toString()) })
    }

    private fun feedback(p: Map<String, String>, now: LocalDateTime): Reply {
        val smiley = p["smiley"].orEmpty().trim()
        when {
            p["name"].isNullOrBlank() || p["mobile"].isNullOrBlank() -> return fail("Name and mobile number are required")
            smiley != "0" && smiley != "1" -> return fail("Please select a smiley")
            !isDepartment(p["department_id"]) -> return fail("Please select a valid department")
        }
        feedbacks += Feedback(
            nextFeedbackId++, p["name"].orEmpty().trim(), p["mobile"].orEmpty().trim(), p["email"].orEmpty().trim(),
            p["suggestion"].orEmpty().trim(), smiley.toInt(), p["department_id"].orEmpty().trim(), now,
        )
        return ok(null, "Thank you for your feedback")
    }

    private fun sadFeedback(user: User): Reply {
        if (user.type != MANAGER && user.type != ADMIN) return fail("Not allowed")
        return list(feedbacks.filter { it.smiley == 0 && (user.type == ADMIN || it.departmentId == user.departmentId) }
            .sortedByDescending { it.id }.map {
                linkedMapOf(
                    "id" to it.id, "name" to it.name, "mobile" to it.mobile, "email" to it.email,
                    "department" to departmentName(it.departmentId), "suggestion" to it.suggestion,
                    "date_time" to STAMP.format(it.dateTime),
                )
            })
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8765
    val seed = File(args.getOrNull(1) ?: "stubs/backend/seed.json")
    Backend(port, seed).start()
    println("Backend running at http://${InetAddress.getLoopbackAddress().hostAddress}:$port/ (seed ${seed.path})")
}
