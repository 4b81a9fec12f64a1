package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the portal stand-in (see PortalServer): the portal's data, loaded from portal-data.json,
 * and the answer to each request. Reads are computed from the data and the request's filters;
 * writes change the data, so a later read shows them. Dates are Berlin local time, sent to the app
 * as yyyy-MM-dd'T'HH:mm:ss and taken from it as dd.MM.yyyy[ HH:mm:ss] or in that ISO form.
 */
class PortalStore {

    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern ISO_DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}(T\\d{2}:\\d{2}:\\d{2})?");
    private static final Pattern GERMAN_DATE = Pattern.compile("(\\d{2})\\.(\\d{2})\\.(\\d{4})(?:\\s+(\\d{2}):(\\d{2})(?::(\\d{2}))?)?");
    /** Daily values that are averaged, not summed, over a month or a year. */
    private static final List<String> AVERAGED = Arrays.asList("wind_avg", "availability_percent", "availability_energetisch", "availability_constructor");
    private static final int OPERATIONS_CHUNK = 20;

    private final JSONObject data;
    private final Map<Integer, byte[]> uploads = new HashMap<>();
    private int nextId;

    PortalStore(String json) throws JSONException {
        data = new JSONObject(json);
        long days = ChronoUnit.DAYS.between(LocalDate.parse(data.getString("base_date")), LocalDate.now(BERLIN));
        data.remove("base_date");
        nextId = shift(data, days) + 1;
    }

    /**
     * Moves every date in the tree by the given days and returns the highest id found.
     */
    private static int shift(Object node, long days) throws JSONException {
        int maxId = 0;
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof String && ISO_DATE.matcher((String) value).matches()) {
                    String date = (String) value;
                    object.put(key, LocalDate.parse(date.substring(0, 10)).plusDays(days) + date.substring(10));
                } else if (key.equals("id") && value instanceof Number) {
                    maxId = Math.max(maxId, ((Number) value).intValue());
                } else {
                    maxId = Math.max(maxId, shift(value, days));
                }
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                maxId = Math.max(maxId, shift(((JSONArray) node).get(i), days));
            }
        }
        return maxId;
    }

    // ---- login.asp and operations.asp

    Reply login(Map<String, String> p) throws JSONException {
        for (JSONObject user : all("users")) {
            if (user.optString("username").equals(p.get("username")) && user.optString("password").equals(p.get("passwort"))) {
                // An account that is not released yet is refused with the reply the app reads as such.
                if (!user.optBoolean("released", true)) return ok(arr(obj("loggedin", false, "mobile_access", true)));
                // A user kept without "admin" gets a reply without it.
                return ok(arr(obj("loggedin", true, "admin", user.opt("admin"), "app_id", user.getString("app_id"), "user_id", user.get("id"),
                        "main_company_id", user.get("main_company_id"), "mobile_access", user.getBoolean("mobile_access"))));
            }
        }
        return ok(arr(obj("loggedin", false, "mobile_access", false)));
    }

    Reply operations(Map<String, String> p) throws JSONException {
        List<JSONObject> operations = new ArrayList<>();
        String field = p.get("param1");
        for (JSONObject operation : all("operations")) {
            if (!same(operation, "networkoperator", p.get("networkoperator"))) continue;
            if (field != null && "contains".equals(p.get("op1")) && !operation.optString(field).contains(p.getOrDefault("val1", ""))) continue;
            if ("current".equals(p.get("type")) && operation.has("end") && operation.getString("end").compareTo(now()) < 0) continue;
            operations.add(without(operation, "networkoperator"));
        }
        if (p.get("orderBy") != null) {
            operations.sort("desc".equalsIgnoreCase(p.get("orderDirection")) ? by(p.get("orderBy")).reversed() : by(p.get("orderBy")));
        }
        int chunk = num(p.get("chunkNr")) == null ? 1 : num(p.get("chunkNr"));
        int from = Math.min(operations.size(), (chunk - 1) * OPERATIONS_CHUNK);
        return ok(obj("operations", new JSONArray(operations.subList(from, Math.min(operations.size(), from + OPERATIONS_CHUNK)))));
    }

    /**
     * The bytes of a document: the uploaded file, or a generated picture for a stored document.
     */
    byte[] file(int documentId) {
        if (uploads.containsKey(documentId)) return uploads.get(documentId);
        return find("documents", "id", String.valueOf(documentId)) == null ? null : PortalServer.png(documentId);
    }

    // ---- get.asp

    Reply app(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        String action = p.getOrDefault("action", "");
        JSONObject user = p.get("auth") == null ? null : find("users", "app_id", p.get("auth"));
        if (user == null && action.equals("31")) return ok(arr(obj("mobile_access", false)));
        if (user == null && !action.equals("61")) return new Reply(403, "{\"error\":\"unknown auth\"}");
        String cydavoId = p.get("cydavo_id");
        String number = p.get("number");
        List<JSONObject> rows = new ArrayList<>();
        switch (action) {
            case "2": { // contacts and companies, filtered by the search text
                String question = p.getOrDefault("question", "").toLowerCase(Locale.ROOT);
                for (JSONObject contact : all("contacts")) {
                    if (contact.optString("name").toLowerCase(Locale.ROOT).contains(question) || contact.optString("company_name").toLowerCase(Locale.ROOT).contains(question)) rows.add(contact);
                }
                return list(rows);
            }
            case "3":
            case "3333":
                return list(status(p));
            case "5": { // logbook
                String from = iso(p.get("from"), false), to = iso(p.get("to"), true);
                for (JSONObject record : all("logbook")) {
                    if (is(record, "cydavo_id", cydavoId) && is(record, "number", number) && between(record.optString("startdate"), from, to)) rows.add(named(record));
                }
                rows.sort(by("startdate").reversed());
                return list(rows);
            }
            case "6": // schedules, or one schedule; one without a next service date has no date_diff
                for (JSONObject schedule : all("schedules")) {
                    if (p.containsKey("schedule_id") ? same(schedule, "id", p.get("schedule_id"))
                            : is(schedule, "cydavo_id", cydavoId) && is(schedule, "number", number) && is(schedule, "type_id", p.get("type"))) {
                        JSONObject row = without(named(schedule), "history", "interval_months");
                        if (!schedule.isNull("next_service")) row.put("date_diff", ChronoUnit.DAYS.between(LocalDate.parse(schedule.getString("next_service").substring(0, 10)), LocalDate.now(BERLIN)));
                        rows.add(row);
                    }
                }
                rows.sort(by("next_service"));
                return list(rows);
            case "7": // defects
                for (JSONObject defect : all("defects")) {
                    if (is(defect, "cydavo_id", cydavoId) && is(defect, "number", number)) rows.add(named(defect));
                }
                rows.sort(by("detected_date").reversed());
                return list(rows);
            case "8": // the checklists of the user's company
                for (JSONObject checklist : all("checklists")) {
                    if (checklist.has("main_company_id") && !same(checklist, "main_company_id", user.optString("main_company_id"))) continue;
                    if (checklist.optBoolean("done") && !"true".equals(p.get("showDone"))) continue;
                    rows.add(without(named(checklist), "items", "template_id"));
                }
                return list(rows);
            case "9": { // schedule done: the planned date goes into the history, the next one follows
                JSONObject schedule = find("schedules", "id", p.get("schedule_id"));
                if (schedule == null) return notFound();
                LocalDate next = LocalDate.parse(schedule.getString("next_service").substring(0, 10));
                schedule.getJSONArray("history").put(obj("plan_date", schedule.getString("next_service"), "service_date", now()));
                schedule.put("next_service", next.plusMonths(schedule.optInt("interval_months", 12)) + "T00:00:00");
                return done(schedule.get("id"));
            }
            case "11": { // errors of a turbine
                String from = iso(p.get("from"), false), to = iso(p.get("to"), true);
                for (JSONObject error : all("errors")) {
                    if (is(error, "cydavo_id", cydavoId) && is(error, "number", number) && between(error.optString("startdate"), from, to)) rows.add(named(error));
                }
                rows.sort(by("startdate").reversed());
                return list(rows);
            }
            case "12": { // history of a schedule; an entry not serviced yet has no diff
                JSONObject schedule = find("schedules", "id", p.get("schedule_id"));
                if (schedule == null) return notFound();
                JSONArray history = schedule.getJSONArray("history");
                for (int i = 0; i < history.length(); i++) {
                    JSONObject entry = new JSONObject(history.getJSONObject(i).toString());
                    if (!entry.isNull("service_date")) entry.put("diff", ChronoUnit.DAYS.between(LocalDate.parse(entry.getString("plan_date").substring(0, 10)), LocalDate.parse(entry.getString("service_date").substring(0, 10))));
                    rows.add(entry);
                }
                rows.sort(by("plan_date").reversed());
                return list(rows);
            }
            case "13": // pictures of a defect
                for (JSONObject document : all("documents")) {
                    if (same(document, "failure_id", p.get("failure_id"))) rows.add(obj("document_id", document.get("id"), "filename", document.get("filename"), "title", document.opt("title")));
                }
                return list(rows);
            case "14": { // errors of one day that are not checked yet; an open error has stopdate null
                String dayStart = iso(p.get("dataday"), false), dayEnd = iso(p.get("dataday"), true);
                for (JSONObject error : all("errors")) {
                    if (!error.optBoolean("checked") && is(error, "cydavo_id", cydavoId) && is(error, "number", number)
                            && between(error.optString("startdate"), null, dayEnd) && (!error.has("stopdate") || between(error.optString("stopdate"), dayStart, null))) {
                        rows.add(named(error).put("stopdate", error.has("stopdate") ? error.get("stopdate") : JSONObject.NULL));
                    }
                }
                rows.sort(by("startdate").reversed());
                return list(rows);
            }
            case "17": { // items of a checklist
                JSONObject checklist = find("checklists", "id", p.get("checklist_id"));
                if (checklist == null) return notFound();
                JSONArray items = checklist.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) rows.add(items.getJSONObject(i));
                rows.sort(by("group_number").thenComparing(by("position")));
                return list(rows);
            }
            case "18": { // save a checklist item
                JSONObject item = checklistItem(p.get("queue_id"));
                if (item == null) return notFound();
                item.put("priority", num(p.get("priority")));
                item.put("result_id", bool(p.get("result_id")) ? 1 : 0);
                item.put("responsible_type_id", ref(p.get("responsible_id")));
                if (p.containsKey("info")) item.put("info", p.get("info"));
                if (p.containsKey("info_intern")) item.put("info_intern", p.get("info_intern"));
                return done(item.get("id"));
            }
            case "19": { // picture upload for a checklist item
                if (files.get("upFile") == null) return ok(arr(obj("result", false)));
                JSONObject checklist = checklistOf(p.get("queue_id"));
                int id = nextId++;
                uploads.put(id, files.get("upFile"));
                add("documents", obj("id", id, "document_type", 8, "filename", p.get("upFile"), "title", p.get("title"), "comment", p.get("upComment"),
                        "queue_id", num(p.get("queue_id")), "position", num(p.get("position")),
                        "cydavo_id", checklist == null ? null : checklist.opt("cydavo_id"), "number", checklist == null ? null : checklist.opt("number")));
                return ok(arr(obj("result", true, "document_id", id)));
            }
            case "22": { // check an error
                String startdate = iso(p.get("startdate"), false);
                for (JSONObject error : all("errors")) {
                    if (same(error, "cydavo_id", cydavoId) && same(error, "errorcode", p.get("errorcode")) && same(error, "number", number)
                            && same(error, "component_id", p.get("component_id")) && same(error, "substate", p.get("substate")) && same(error, "startdate", startdate)) {
                        error.put("checked", true);
                        rows.add(error);
                    }
                }
                return ok(arr(obj("result", !rows.isEmpty())));
            }
            case "23":
                return ok(arr(obj("options", user.getString("options"))));
            case "24": { // the user's notifications by status (-1 all, 0 read, 1 unread), or one of them
                String status = p.getOrDefault("status", "-1");
                for (JSONObject event : all("events")) {
                    if (p.containsKey("event_id") ? same(event, "id", p.get("event_id"))
                            : same(event, "user_id", user.getString("id")) && (status.equals("-1") || event.optBoolean("active") == status.equals("1"))) rows.add(named(event));
                }
                rows.sort(by("creationdate").reversed());
                return list(rows);
            }
            case "25": { // mark a notification read
                JSONObject event = find("events", "id", p.get("event_id"));
                if (event == null) return notFound();
                event.put("active", false);
                return done(event.get("id"));
            }
            case "26":
                return delete("events", p.get("event_id"));
            case "27": { // activities of a park and turbine started in the time asked for, or one activity
                String from = iso(p.get("from"), false), to = iso(p.get("to"), true);
                for (JSONObject activity : all("activities")) {
                    if (same(activity, "id", p.get("id")) && is(activity, "cydavo_id", cydavoId) && is(activity, "number", number)
                            && between(activity.optString("doing_start"), from, to)) rows.add(named(activity));
                }
                rows.sort(by("doing_start").reversed());
                return list(rows);
            }
            case "28":
            case "29":
                return saveActivity(p);
            case "31":
                return ok(arr(obj("mobile_access", user.getBoolean("mobile_access"))));
            case "32": { // a checklist is done, with its header fields
                JSONObject checklist = find("checklists", "id", p.get("checklist_id"));
                if (checklist == null) return notFound();
                checklist.put("done", true);
                for (String key : new String[]{"title", "generator_hours", "generator_prod", "windspeed", "weather"}) {
                    if (p.containsKey(key)) checklist.put(key, p.get(key));
                }
                if (p.containsKey("termin")) checklist.put("termin", iso(p.get("termin"), false));
                if (p.containsKey("user_id")) checklist.put("user_id", num(p.get("user_id")));
                if (p.containsKey("user_id2")) checklist.put("user_id2", num(p.get("user_id2")));
                return done(checklist.get("id"));
            }
            case "33":
                return delete("checklists", p.get("checklist_id"));
            case "35": { // daily values of one day per turbine, grouped by park
                List<String> chosen = p.getOrDefault("cydavo_ids", "").isEmpty() ? null : Arrays.asList(p.get("cydavo_ids").split(","));
                String dataday = iso(p.get("dataday"), false);
                for (JSONObject wka : turbines()) {
                    if (chosen != null && !chosen.contains(wka.optString("cydavo_id"))) continue;
                    for (JSONObject day : all("daily_sums")) {
                        if (dataday != null && sameTurbine(day, wka) && day.optString("dataday").startsWith(dataday.substring(0, 10))) rows.add(named(day));
                    }
                }
                return list(rows);
            }
            case "34":
            case "38": // monthly or yearly totals per turbine, grouped by park
                List<String> parks = p.getOrDefault("cydavo_ids", "").isEmpty() ? null : Arrays.asList(p.get("cydavo_ids").split(","));
                for (JSONObject wka : turbines()) {
                    if (parks != null && !parks.contains(wka.optString("cydavo_id"))) continue;
                    JSONObject total = action.equals("34") ? total(wka, p.get("datayear"), p.get("datamonth")) : total(wka, p.get("datayear"), null);
                    if (total != null) rows.add(total);
                }
                return list(rows);
            case "36":
                return ok(data.getJSONArray("map_items"));
            case "37":
                return ok(data.getJSONArray("substations"));
            case "39": // users for the report form
                for (JSONObject u : all("users")) rows.add(obj("id", u.get("id"), "firstname", u.opt("firstname"), "lastname", u.opt("lastname")));
                return list(rows);
            case "40": // types in the app's language
                for (JSONObject type : all("types")) {
                    if (same(type, "language_id", p.getOrDefault("language_id", "0"))) rows.add(type);
                }
                return list(rows);
            case "41": // documents
                for (JSONObject document : all("documents")) {
                    if (is(document, "cydavo_id", cydavoId) && is(document, "number", number) && is(document, "type_id", p.get("type_id"))) rows.add(named(document));
                }
                return list(rows);
            case "43":
                return delete("activities", p.get("id"));
            case "45":
                return ok(data.getJSONArray("schedule_types"));
            case "46": // daily values of a turbine in a month
                for (JSONObject day : all("daily_sums")) {
                    if (same(day, "cydavo_id", cydavoId) && same(day, "number", number) && day.optString("dataday").startsWith(period(p.get("datayear"), p.get("datamonth")))) rows.add(day);
                }
                rows.sort(by("dataday"));
                return list(rows);
            case "47": // yearly forecast of a turbine
                for (JSONObject prognosis : all("prognoses")) {
                    if (same(prognosis, "cydavo_id", cydavoId) && same(prognosis, "number", number)) rows.add(obj("prognose", prognosis.get("prognose")));
                }
                return list(rows);
            case "48": // forecast settings of a turbine per month (one month when datamonth is sent)
                for (JSONObject prognosis : all("prognoses")) {
                    if (!same(prognosis, "cydavo_id", cydavoId) || !same(prognosis, "number", number)) continue;
                    for (int month = 1; month <= 12; month++) {
                        if (p.containsKey("datamonth") && month != num(p.get("datamonth"))) continue;
                        rows.add(obj("iwet_prognose", prognosis.get("iwet_prognose"), "datayear", num(p.get("datayear")), "datamonth", month,
                                "percentage", prognosis.getJSONArray("months").get(month - 1), "year_percentage", prognosis.opt("year_percentage")));
                    }
                }
                return list(rows);
            case "49": { // monthly totals of a turbine in a year
                JSONObject wka = turbine(cydavoId, number);
                for (int month = 1; wka != null && month <= 12; month++) {
                    JSONObject total = total(wka, p.get("datayear"), String.valueOf(month));
                    if (total != null) rows.add(total);
                }
                return list(rows);
            }
            case "50":
            case "51":
                return saveRecord(p);
            case "52":
            case "53":
                return saveDefect(p);
            case "54": { // a new checklist from a template
                JSONObject template = find("checklist_templates", "id", p.get("template_id"));
                if (template == null) return notFound();
                JSONArray items = new JSONArray();
                for (int i = 0; i < template.getJSONArray("items").length(); i++) {
                    items.put(new JSONObject(template.getJSONArray("items").getJSONObject(i).toString()).put("id", nextId++));
                }
                String title = p.getOrDefault("title", "").isEmpty() ? template.getString("title") : p.get("title");
                JSONObject checklist = obj("id", nextId++, "template_id", template.get("id"), "title", title, "termin", now(), "cydavo_id", num(cydavoId), "number", num(number),
                        "main_company_id", user.opt("main_company_id"), "user_id", user.get("id"), "done", false, "items", items);
                add("checklists", checklist);
                return done(checklist.get("id"));
            }
            case "57":
                for (JSONObject station : all("stations")) rows.add(named(station));
                return list(rows);
            case "58": { // raw values of a turbine
                String from = iso(p.get("from"), false), to = iso(p.get("to"), true);
                for (JSONObject value : all("values")) {
                    if (same(value, "cydavo_id", cydavoId) && same(value, "number", number) && between(value.optString("valuedate"), from, to)) {
                        rows.add(without(value, "cydavo_id", "number"));
                    }
                }
                rows.sort(by("valuedate"));
                return list(rows);
            }
            case "59": { // power curves of the turbine's park: [day, night]
                JSONObject curves = find("power_curves", "cydavo_id", cydavoId);
                JSONArray day = curves == null ? new JSONArray() : curves.getJSONArray("day");
                JSONArray night = curves == null ? new JSONArray() : curves.getJSONArray("night");
                return ok("night".equals(p.get("type")) ? arr(night) : "day".equals(p.get("type")) ? arr(day) : arr(day, night));
            }
            case "60": // register the device for pushes
                removeWhere("devices", "hardware_id", p.get("hardware_id"));
                add("devices", obj("hardware_id", p.get("hardware_id"), "push_token", p.get("push_token"), "type_id", num(p.get("type_id")),
                        "name", p.get("name"), "version", p.get("version"), "user_id", user.get("id")));
                return ok(arr(obj("result", true)));
            case "61": // unregister the device
                removeWhere("devices", "hardware_id", p.get("hardware_id"));
                return ok(arr(obj("result", true)));
            case "62": { // an activity with the park's responsibles: [[activity], secondary, primary]
                JSONObject activity = find("activities", "id", p.get("id"));
                if (activity == null) return list(rows);
                JSONArray primary = new JSONArray(), secondary = new JSONArray();
                for (JSONObject responsible : all("responsibles")) {
                    if (same(responsible, "cydavo_id", activity.optString("cydavo_id"))) {
                        (responsible.optBoolean("primary") ? primary : secondary).put(without(responsible, "cydavo_id", "primary"));
                    }
                }
                return ok(arr(arr(named(activity)), secondary, primary));
            }
            case "63": // logbook entries an activity can refer to
                for (JSONObject record : all("logbook")) {
                    if (is(record, "cydavo_id", cydavoId) && is(record, "number", number)) {
                        rows.add(obj("ref_id", record.get("id"), "startdate", record.opt("startdate"), "description", record.opt("description")));
                    }
                }
                rows.sort(by("startdate").reversed());
                return list(rows);
            case "66": { // notify about an activity: a notification for the chosen user
                JSONObject activity = find("activities", "id", p.get("activity_id"));
                if (activity == null) activity = new JSONObject();
                JSONObject event = obj("id", nextId++, "user_id", num(p.get("user_id")), "contact_id", num(p.get("contact_id")), "mailinglist_id", num(p.get("mailinglist_id")),
                        "activity_id", num(p.get("activity_id")), "event_name", "Anmeldung", "cydavo_id", num(cydavoId), "number", activity.opt("number"),
                        "info", activity.opt("info"), "date_from", activity.opt("doing_start"), "date_to", activity.opt("doing_stop"), "creationdate", now(), "active", true);
                add("events", event);
                return done(event.get("id"));
            }
            case "69": { // EisMan and direct-marketer grades of a turbine
                String from = iso(p.get("from"), false), to = iso(p.get("to"), true);
                for (JSONObject grade : all("eisman")) {
                    if (same(grade, "cydavo_id", cydavoId) && same(grade, "number", number) && between(grade.optString("startdate"), from, to)) {
                        rows.add(without(grade, "cydavo_id", "number"));
                    }
                }
                rows.sort(by("startdate"));
                return list(rows);
            }
            case "100":
                for (JSONObject park : all("parks")) {
                    rows.add(obj("id", park.get("cydavo_id"), "eza_name", park.get("eza_name"), "latitude", park.opt("latitude"), "longitude", park.opt("longitude")));
                }
                return list(rows);
            case "101":
                for (JSONObject wka : all("wka")) {
                    rows.add(obj("cydavo_id", wka.get("cydavo_id"), "number", wka.get("number"), "eze_name", wka.get("eze_name"), "latitude", wka.opt("latitude"), "longitude", wka.opt("longitude")));
                }
                return list(rows);
            case "102":
                return ok(data.getJSONArray("fault_config"));
            case "103":
                for (JSONObject template : all("checklist_templates")) rows.add(obj("id", template.get("id"), "title", template.get("title")));
                return list(rows);
            default:
                return new Reply(400, "{\"error\":\"unknown action\"}");
        }
    }

    /**
     * Live status rows of the turbines (parks as a comma list in cydavo_id, optionally one number),
     * with the open activity and the latest logbook entry of each, in the order asked for.
     */
    private List<JSONObject> status(Map<String, String> p) throws JSONException {
        List<String> parks = p.getOrDefault("cydavo_id", "").isEmpty() ? null : Arrays.asList(p.get("cydavo_id").split(","));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject wka : turbines()) {
            if (parks != null && !parks.contains(wka.optString("cydavo_id")) || !is(wka, "number", p.get("number"))) continue;
            JSONObject row = named(wka);
            JSONObject activity = null, record = null;
            for (JSONObject a : all("activities")) {
                if (sameTurbine(a, wka) && !a.has("doing_stop") && (activity == null || a.optString("doing_start").compareTo(activity.optString("doing_start")) > 0)) activity = a;
            }
            for (JSONObject r : all("logbook")) {
                if (sameTurbine(r, wka) && r.optString("startdate").compareTo(now()) <= 0 && (record == null || r.optString("startdate").compareTo(record.optString("startdate")) > 0)) record = r;
            }
            if (activity != null) row.put("activities_id", activity.get("id"));
            if (record != null) {
                JSONObject fault = find("fault_config", "id", record.optString("type_id"));
                row.put("lebenslauf_startdate", record.opt("startdate"));
                row.put("lebenslauf_name", fault == null ? record.opt("description") : fault.get("name"));
            }
            rows.add(row);
        }
        String[][] orders = {{"order_availability", "available"}, {"order_power", "power"}, {"order_time", "data_date"}};
        for (String[] order : orders) {
            if ("ASC".equalsIgnoreCase(p.get(order[0]))) rows.sort(by(order[1]));
            if ("DESC".equalsIgnoreCase(p.get(order[0]))) rows.sort(by(order[1]).reversed());
        }
        return rows;
    }

    /**
     * The totals of a turbine's daily values in a year or a month: sums, and averages for the
     * AVERAGED keys; a value that is null on every day stays null. Null when there are no daily
     * values in that time.
     */
    private JSONObject total(JSONObject wka, String year, String month) throws JSONException {
        Map<String, Double> sums = new LinkedHashMap<>();
        int days = 0;
        for (JSONObject day : all("daily_sums")) {
            if (!sameTurbine(day, wka) || !day.optString("dataday").startsWith(period(year, month))) continue;
            days++;
            for (Iterator<String> keys = day.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (day.get(key) instanceof Number && !key.equals("cydavo_id") && !key.equals("number")) sums.merge(key, day.getDouble(key), Double::sum);
                else if (day.isNull(key)) sums.putIfAbsent(key, null);
            }
        }
        if (days == 0) return null;
        JSONObject total = named(obj("cydavo_id", wka.get("cydavo_id"), "number", wka.get("number"), "datayear", num(year), "datamonth", num(month)));
        for (Map.Entry<String, Double> sum : sums.entrySet()) {
            if (sum.getValue() == null) total.put(sum.getKey(), JSONObject.NULL);
            else total.put(sum.getKey(), AVERAGED.contains(sum.getKey()) ? Math.round(sum.getValue() / days * 100) / 100d : sum.getValue());
        }
        return total;
    }

    private Reply saveActivity(Map<String, String> p) throws JSONException {
        JSONObject activity;
        if (p.get("action").equals("29")) {
            activity = find("activities", "id", p.get("id"));
            if (activity == null) return notFound();
        } else {
            activity = obj("id", nextId++);
            add("activities", activity);
        }
        activity.put("cydavo_id", num(p.get("cydavo_id")));
        activity.put("number", num(p.get("number")));
        activity.put("ref_id", ref(p.get("ref_id")));
        activity.put("logbuch_startdate", iso(p.get("logbuch_startdate"), false));
        activity.put("doing_start", iso(p.get("doing_start"), false));
        activity.put("doing_stop", iso(p.get("doing_stop"), false));
        activity.put("plan_stop", iso(p.get("plan_stop"), false));
        activity.put("type_id", num(p.get("type_id")));
        activity.put("status_id", num(p.get("status_id")));
        activity.put("contact_id", ref(p.get("contact_id")));
        activity.put("company_id", ref(p.get("company_id")));
        for (String key : new String[]{"info", "service_name", "service_phone", "service_team"}) activity.put(key, p.get(key));
        activity.put("report_dv", bool(p.get("report_dv")));
        return done(activity.get("id"));
    }

    /**
     * Adds (50) or changes (51) a logbook entry; 51 finds it by its old start (valuedate) and turbine.
     */
    private Reply saveRecord(Map<String, String> p) throws JSONException {
        JSONObject record = null;
        if (p.get("action").equals("51")) {
            String valuedate = iso(p.get("valuedate"), false);
            for (JSONObject r : all("logbook")) {
                if (r.optString("startdate").equals(valuedate) && same(r, "cydavo_id", p.get("ident_cydavo_id")) && same(r, "number", p.get("ident_number"))) record = r;
            }
            if (record == null) return notFound();
        } else {
            record = obj("id", nextId++);
            add("logbook", record);
        }
        record.put("cydavo_id", num(p.get("cydavo_id")));
        record.put("number", num(p.get("number")));
        record.put("startdate", iso(p.get("startdate"), false));
        record.put("stopdate", iso(p.get("stopdate"), false));
        record.put("type_id", num(p.get("type_id")));
        record.put("component_id", p.getOrDefault("component_id", "").isEmpty() ? null : p.get("component_id"));
        record.put("fault_cause_id", ref(p.get("fault_cause_id")));
        record.put("available_id", ref(p.get("available_id")));
        record.put("description", p.get("description"));
        record.put("description_intern", p.get("description_intern"));
        record.put("report_dv", bool(p.get("report_dv")));
        record.put("planned", bool(p.get("planned")));
        record.put("notify_bdb", bool(p.get("bdb_export")));
        record.put("cause_id", ref(p.get("bdb_cause_id")));
        record.put("part_id", ref(p.get("bdb_part_id")));
        record.put("solution_id", ref(p.get("bdb_solution_id")));
        errorReference(record, "err_start", p.get("err_start_errorcode"), p.get("err_start_startdate"));
        errorReference(record, "err_stop", p.get("err_stop_errorcode"), p.get("err_stop_startdate"));
        record.put("err_stop_stopdate", iso(p.get("err_stop_stopdate"), false));
        return done(record.get("id"));
    }

    /**
     * Stores the error a logbook entry starts or stops with, its text taken from the turbine's
     * errors.
     */
    private void errorReference(JSONObject record, String prefix, String errorcode, String startdate) throws JSONException {
        String start = iso(startdate, false);
        String text = null;
        if (errorcode != null && start != null) {
            text = "";
            for (JSONObject error : all("errors")) {
                if (sameTurbine(error, record) && same(error, "errorcode", errorcode) && same(error, "startdate", start)) text = error.optString("errortext");
            }
        }
        record.put(prefix + "_errorcode", text == null ? null : num(errorcode) == null ? errorcode : num(errorcode));
        record.put(prefix + "_errortext", text);
        record.put(prefix + "_startdate", text == null ? null : start);
    }

    private Reply saveDefect(Map<String, String> p) throws JSONException {
        JSONObject defect;
        if (p.get("action").equals("53")) {
            defect = find("defects", "id", p.get("failure_id"));
            if (defect == null) return notFound();
        } else {
            defect = obj("id", nextId++);
            add("defects", defect);
        }
        defect.put("cydavo_id", num(p.get("cydavo_id")));
        defect.put("number", num(p.get("number")));
        for (String key : new String[]{"title", "info", "info_intern"}) defect.put(key, p.get(key));
        defect.put("state_id", ref(p.get("state")));
        defect.put("priority", ref(p.get("priority")));
        defect.put("source_type", ref(p.get("source_type")));
        defect.put("detected_date", iso(p.get("detected_date"), false));
        defect.put("solved_date", iso(p.get("solved_date"), false));
        return done(defect.get("id"));
    }

    // ---- store helpers

    private List<JSONObject> all(String name) {
        JSONArray array = data.optJSONArray(name);
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) objects.add(array.optJSONObject(i));
        return objects;
    }

    private List<JSONObject> turbines() {
        List<JSONObject> turbines = all("wka");
        turbines.sort(by("cydavo_id").thenComparing(by("number")));
        return turbines;
    }

    private void add(String name, JSONObject object) throws JSONException {
        data.getJSONArray(name).put(object);
    }

    private JSONObject find(String name, String key, String value) {
        for (JSONObject object : all(name)) {
            if (object.optString(key).equals(value)) return object;
        }
        return null;
    }

    private JSONObject turbine(String cydavoId, String number) {
        for (JSONObject wka : all("wka")) {
            if (wka.optString("cydavo_id").equals(cydavoId) && wka.optString("number").equals(number)) return wka;
        }
        return null;
    }

    private JSONObject checklistOf(String itemId) throws JSONException {
        for (JSONObject checklist : all("checklists")) {
            JSONArray items = checklist.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).optString("id").equals(itemId)) return checklist;
            }
        }
        return null;
    }

    private JSONObject checklistItem(String itemId) throws JSONException {
        JSONObject checklist = checklistOf(itemId);
        if (checklist == null) return null;
        JSONArray items = checklist.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString("id").equals(itemId)) return items.getJSONObject(i);
        }
        return null;
    }

    private boolean removeWhere(String name, String key, String value) {
        JSONArray array = data.optJSONArray(name);
        boolean removed = false;
        for (int i = array.length() - 1; i >= 0; i--) {
            if (array.optJSONObject(i).optString(key).equals(value)) {
                array.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private Reply delete(String name, String id) throws JSONException {
        return removeWhere(name, "id", id) ? done(num(id)) : notFound();
    }

    /**
     * A copy with the park's and the turbine's names added.
     */
    private JSONObject named(JSONObject object) throws JSONException {
        JSONObject copy = new JSONObject(object.toString());
        JSONObject park = find("parks", "cydavo_id", object.optString("cydavo_id"));
        JSONObject wka = turbine(object.optString("cydavo_id"), object.optString("number"));
        if (park != null) copy.put("eza_name", park.get("eza_name"));
        if (wka != null) copy.put("eze_name", wka.get("eze_name"));
        return copy;
    }

    private static boolean sameTurbine(JSONObject a, JSONObject b) {
        return a.optString("cydavo_id").equals(b.optString("cydavo_id")) && a.optString("number").equals(b.optString("number"));
    }

    /**
     * A filter the app sends: empty or "-1" matches everything.
     */
    private static boolean is(JSONObject object, String key, String filter) {
        return filter == null || filter.isEmpty() || filter.equals("-1") || object.optString(key).equals(filter);
    }

    /**
     * An identifying value: matches when not sent.
     */
    private static boolean same(JSONObject object, String key, String value) {
        return value == null || object.optString(key).equals(value);
    }

    private static boolean between(String date, String from, String to) {
        return (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0);
    }

    private static Comparator<JSONObject> by(String key) {
        return (a, b) -> a.opt(key) instanceof Number && b.opt(key) instanceof Number
                ? Double.compare(a.optDouble(key), b.optDouble(key)) : a.optString(key).compareTo(b.optString(key));
    }

    private static JSONObject without(JSONObject object, String... keys) throws JSONException {
        JSONObject copy = new JSONObject(object.toString());
        for (String key : keys) copy.remove(key);
        return copy;
    }

    /**
     * An object from key/value pairs; a null value leaves its key out.
     */
    private static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) object.put((String) pairs[i], pairs[i + 1]);
        return object;
    }

    private static JSONArray arr(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) array.put(value);
        return array;
    }

    private static Reply ok(Object json) {
        return new Reply(200, json.toString());
    }

    private static Reply list(List<JSONObject> rows) {
        return ok(new JSONArray(rows));
    }

    private static Reply done(Object id) throws JSONException {
        return ok(arr(obj("result", true, "id", id)));
    }

    private static Reply notFound() {
        return new Reply(404, "{\"error\":\"not found\"}");
    }

    private static Integer num(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * An optional reference id: "-1", empty or not a number means none.
     */
    private static Integer ref(String value) {
        Integer id = num(value);
        return id == null || id < 0 ? null : id;
    }

    private static Boolean bool(String value) {
        return value == null ? null : value.equals("true") || value.equals("1");
    }

    private static String period(String year, String month) {
        return month == null ? String.format(Locale.ROOT, "%04d", num(year)) : String.format(Locale.ROOT, "%04d-%02d", num(year), num(month));
    }

    private static String now() {
        return LocalDateTime.now(BERLIN).format(ISO);
    }

    /**
     * A date the app sends (dd.MM.yyyy[ HH:mm[:ss]] or yyyy-MM-dd['T'HH:mm:ss]) in the stored form;
     * a date without time is the start or the end of that day. Null when it is no date.
     */
    private static String iso(String value, boolean endOfDay) {
        if (value == null) return null;
        String time = endOfDay ? "T23:59:59" : "T00:00:00";
        Matcher german = GERMAN_DATE.matcher(value.trim());
        if (german.matches()) {
            return german.group(3) + "-" + german.group(2) + "-" + german.group(1)
                    + (german.group(4) == null ? time : "T" + german.group(4) + ":" + german.group(5) + ":" + (german.group(6) == null ? "00" : german.group(6)));
        }
        if (ISO_DATE.matcher(value.trim()).matches()) return value.trim().length() == 10 ? value.trim() + time : value.trim();
        return null;
    }
}
