// Stand-in backend (stubs/backend), not the real service: how what the app posts changes the data
// the stand-in keeps, so that the next read shows it (meter reads, LPG orders, profile edits,
// refunds, saved cards, automatic payments, card payments).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Changes {

    private Changes() {}

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static List<JsonObject> prefixed(Backend.Data d, String routePrefix) {
        List<JsonObject> out = new ArrayList<>();
        d.routes.forEach((k, v) -> { if (k.startsWith(routePrefix) && v.isJsonObject()) out.add(v.getAsJsonObject()); });
        return out;
    }

    // ------------------------------------------------------------------ meter reads

    static Backend.Resp meterRead(Backend.Data d, JsonObject b) {
        JsonObject readings = b.getAsJsonObject("meterReadings");
        JsonArray meters = readings == null ? null : readings.getAsJsonArray("meters");
        if (meters == null || meters.isEmpty()) return Backend.bad("/error/meter_read/no_readings", "Enter a reading for each register.");
        List<Runnable> apply = new ArrayList<>();
        String location = null;
        for (JsonElement me : meters) {
            String meterId = str(me.getAsJsonObject(), "id");
            Object[] found = findMeter(d, meterId);
            if (found == null) return Backend.bad("/error/meter_read/unknown_meter", "We couldn't find meter " + meterId + ".");
            JsonObject meter = (JsonObject) found[0];
            location = (String) found[1];
            for (JsonElement de : me.getAsJsonObject().getAsJsonArray("devices")) {
                String devId = str(de.getAsJsonObject(), "id");
                JsonObject dev = null;
                for (JsonElement x : meter.getAsJsonArray("devices")) if (devId != null && devId.equals(str(x.getAsJsonObject(), "id"))) dev = x.getAsJsonObject();
                if (dev == null) return Backend.bad("/error/meter_read/unknown_register", "We couldn't find register " + devId + ".");
                int value = de.getAsJsonObject().get("deviceReading").getAsInt();
                int last = dev.get("lastReadValue").getAsInt();
                int digits = dev.get("digits").getAsInt();
                if (value < 0 || String.valueOf(value).length() > digits)
                    return Backend.bad("/error/meter_read/invalid_reading", "A reading has at most " + digits + " digits.");
                if (value < last)
                    return Backend.bad("/error/meter_read/reading_too_low", "That reading is lower than your last one (" + last + "). Please check it.");
                JsonObject target = dev;
                apply.add(() -> target.addProperty("lastReadValue", value));
                String type = str(meter, "type");
                if (apply.size() == 1) apply.add(() -> {
                    String prefix = "naturalGas".equals(type) ? "GET naturalGas/getBillPeriodUsage" : "GET usage/electricity/basic/usageDetails";
                    for (JsonObject o : prefixed(d, prefix))
                        if (o.has("metadata")) o.getAsJsonObject("metadata").addProperty("meterReadValue", String.valueOf(value));
                });
            }
        }
        apply.forEach(Runnable::run);
        JsonObject res = new JsonObject();
        res.addProperty("status", "success");
        res.addProperty("response", "Thanks, we've got your meter read for " + location + ".");
        return Backend.ok(res);
    }

    private static Object[] findMeter(Backend.Data d, String meterId) {
        for (JsonObject root : d.all("GET meterRead/site-meters"))
            for (JsonElement s : root.getAsJsonArray("sites"))
                for (JsonElement m : s.getAsJsonObject().getAsJsonObject("meterReadings").getAsJsonArray("meters"))
                    if (meterId != null && meterId.equals(str(m.getAsJsonObject(), "id")))
                        return new Object[] {m.getAsJsonObject(), str(s.getAsJsonObject(), "location")};
        return null;
    }

    // ------------------------------------------------------------------ LPG

    static JsonElement history(Backend.Data d, Map<String, String> q) {
        JsonObject h = d.present(d.resolve("GET lpg/deliveryHistory", null)).getAsJsonObject();
        JsonArray all = h.getAsJsonArray("deliveryHistory");
        int skip = parse(q.get("skip"), 0), size = parse(q.get("pageSize"), all.size());
        JsonArray page = new JsonArray();
        for (int i = skip; i < Math.min(all.size(), skip + size); i++) page.add(all.get(i));
        h.add("deliveryHistory", page);
        h.addProperty("additionalData", skip + size < all.size());
        return h;
    }

    private static int parse(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s); } catch (NumberFormatException e) { return dflt; }
    }

    static Backend.Resp placeOrder(Backend.Data d, JsonObject b, java.util.function.Supplier<String> newOrderId) {
        String sa = str(b, "supplyAgreementId");
        JsonObject sp = null;
        for (JsonObject root : d.all("GET lpg/order"))
            for (JsonElement site : root.getAsJsonArray("billingAccountSites"))
                for (JsonElement x : site.getAsJsonObject().getAsJsonArray("supplyPoints"))
                    if (sa != null && sa.equals(str(x.getAsJsonObject(), "supplyAgreementId"))) sp = x.getAsJsonObject();
        if (sp == null) return Backend.bad("/error/lpg/unknown_supply_agreement", "We couldn't find that bottled gas supply.");
        int n = b.has("numberOfBottles") ? b.get("numberOfBottles").getAsInt() : 0;
        int min = sp.get("minBottles").getAsInt(), max = sp.get("maxBottles").getAsInt();
        if (n < min || n > max) return Backend.bad("/error/lpg/invalid_bottle_count", "You can order " + min + " to " + max + " bottles.");
        JsonObject status = null;
        for (JsonObject root : d.all("GET lpg/orderStatus"))
            for (JsonElement site : root.getAsJsonArray("billingAccountSites"))
                for (JsonElement x : site.getAsJsonObject().getAsJsonArray("supplyPoints"))
                    if (sa.equals(str(x.getAsJsonObject(), "supplyAgreementId"))) status = x.getAsJsonObject();
        if (status != null && status.get("hasActiveOrders").getAsBoolean())
            return Backend.bad("/error/lpg/order_in_progress", "You already have an order on its way.");
        int size = sp.get("bottleSize").getAsInt();
        String orderId = newOrderId.get();
        String today = LocalDate.now(Backend.NZ).toString(), eta = Backend.nextWorkingDay(3);
        if (status != null) {
            JsonObject o = new JsonObject();
            o.addProperty("statusKey", "ACTIVE");
            o.addProperty("status", "Processing order");
            o.addProperty("referenceNumber", orderId);
            o.addProperty("orderCreated", today + "T00:00:00");
            o.addProperty("estimatedDeliveryDate", eta + "T00:00:00");
            o.addProperty("bottleSize", size);
            o.addProperty("numberOfBottles", n);
            o.addProperty("statusInfo", "We've got your order and will deliver by " + pretty(eta) + ".");
            o.add("failureInfo", JsonNull.INSTANCE);
            o.addProperty("lastOrderMessage", "Order " + orderId + " placed on " + pretty(today) + ".");
            status.getAsJsonArray("orders").asList().add(0, o);
            status.addProperty("hasActiveOrders", true);
        }
        for (JsonObject h : d.all("GET lpg/deliveryHistory")) {
            JsonObject e = new JsonObject();
            e.addProperty("dateDelivered", eta + "T00:00:00");
            e.addProperty("noOfBottles", n);
            e.addProperty("bottleSize", size);
            e.addProperty("status", "Processing order");
            e.add("daysBetweenDelivery", JsonNull.INSTANCE);
            h.getAsJsonArray("deliveryHistory").asList().add(0, e);
        }
        for (JsonObject w : d.all("GET lpg/widget"))
            w.addProperty("subTitle", "Order " + orderId + " · " + n + " × " + size + "kg · arriving by " + pretty(eta));
        String res = Backend.gson().toJson(d.resolve("POST lpg/placeOrder", null)).replace("{orderId}", orderId);
        return Backend.ok(JsonParser.parseString(res));
    }

    private static String pretty(String isoDate) {
        return LocalDate.parse(isoDate).format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH));
    }

    // ------------------------------------------------------------------ profile

    static Backend.Resp email(Backend.Data d, JsonObject b) {
        String email = str(b, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return Backend.bad("/error/profile/invalid_email", "Enter a valid email address.");
        for (JsonObject s : d.all("GET profile/accountSettings"))
            s.getAsJsonObject("accountInfo").getAsJsonObject("accountDetails").getAsJsonObject("accountEmail").addProperty("value", email);
        for (JsonObject m : d.all("GET drd/profileMenu")) m.addProperty("email", email);
        for (JsonObject a : d.all("GET profile/account"))
            for (JsonElement e : a.getAsJsonObject("accountInformation").getAsJsonArray("entries"))
                if ("Email".equals(str(e.getAsJsonObject(), "title"))) e.getAsJsonObject().addProperty("value", email);
        return Backend.none();
    }

    static Backend.Resp permissions(Backend.Data d, JsonObject b) {
        for (JsonObject s : d.all("GET profile/accountSettings")) {
            JsonObject p = s.getAsJsonObject("emailPermissions").getAsJsonObject("permissions");
            if (b.has("sendBillViaEmail") && !b.get("sendBillViaEmail").isJsonNull()) p.getAsJsonObject("billViaEmail").add("value", b.get("sendBillViaEmail"));
            if (b.has("sendPromotionViaEmail") && !b.get("sendPromotionViaEmail").isJsonNull()) p.getAsJsonObject("marketingAndPromotions").add("value", b.get("sendPromotionViaEmail"));
        }
        for (JsonObject a : d.all("GET profile/account"))
            for (JsonElement e : a.getAsJsonObject("emailPreference").getAsJsonArray("entries")) {
                String t = str(e.getAsJsonObject(), "title");
                if ("Bills by email".equals(t) && b.has("sendBillViaEmail") && !b.get("sendBillViaEmail").isJsonNull()) e.getAsJsonObject().add("isEnabled", b.get("sendBillViaEmail"));
                if ("News and offers".equals(t) && b.has("sendPromotionViaEmail") && !b.get("sendPromotionViaEmail").isJsonNull()) e.getAsJsonObject().add("isEnabled", b.get("sendPromotionViaEmail"));
            }
        return Backend.none();
    }

    static Backend.Resp postal(Backend.Data d, JsonObject b) {
        String dp = str(b, "dpId");
        String full = null;
        for (JsonElement a : d.extra.getAsJsonArray("addressBook"))
            if (dp != null && dp.equals(str(a.getAsJsonObject(), "DPID"))) full = str(a.getAsJsonObject(), "FullAddress");
        if (full == null) return Backend.bad("/error/profile/address_not_found", "We couldn't find that address. Please choose one from the list.");
        for (JsonObject s : d.all("GET profile/accountSettings"))
            s.getAsJsonObject("accountInfo").getAsJsonObject("accountDetails").getAsJsonObject("postalAddress").addProperty("value", full);
        return Backend.none();
    }

    static Backend.Resp editEntry(Backend.Data d, JsonObject b) {
        String type = str(b, "type"), value = str(b, "value");
        if (type == null) return Backend.bad("/error/profile/missing_type", "Nothing to change.");
        String wire = switch (type) {
            case "MOBILE_PHONE" -> "mobilePhone";
            case "HOME_PHONE" -> "phone";
            case "WORK_PHONE" -> "work";
            case "NAME" -> "name";
            default -> type;
        };
        boolean phone = wire.equals("mobilePhone") || wire.equals("phone") || wire.equals("work");
        String v = value == null ? "" : value.trim();
        if (phone && !v.isEmpty() && !v.replaceAll("[\\s()-]", "").matches("\\+?\\d{7,15}"))
            return Backend.bad("/error/profile/invalid_phone", "Enter a valid phone number.");
        if (phone && wire.equals("mobilePhone") && v.isEmpty())
            return Backend.bad("/error/profile/invalid_phone", "Enter your mobile number.");
        boolean found = false;
        for (JsonObject u : d.all("GET profile/user"))
            for (JsonElement s : u.getAsJsonArray("sections"))
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("entries"))
                    if (wire.equals(str(e.getAsJsonObject(), "type"))) { e.getAsJsonObject().addProperty("value", v); found = true; }
        if (!found) return Backend.bad("/error/profile/unknown_entry", "That detail can't be changed here.");
        if (wire.equals("mobilePhone")) for (JsonObject h : d.all("GET alraVo/")) h.addProperty("mobileNumber", v);
        return Backend.none();
    }

    // ------------------------------------------------------------------ refunds

    static Backend.Resp refund(Backend.Data d, JsonObject b, boolean toBank) {
        JsonObject setup = d.resolve("GET refund/setup", null).getAsJsonObject();
        double max = setup.get("defaultAmount").getAsDouble();
        double amount;
        try { amount = Double.parseDouble(String.valueOf(str(b, "amount")).replace("$", "").replace(",", "")); } catch (NumberFormatException e) { amount = 0; }
        if (amount <= 0 || amount > max + 0.001)
            return Backend.bad("/error/refund/invalid_amount", max <= 0 ? "You have no credit to refund." : String.format("You can request up to $%.2f.", max));
        if (toBank) {
            if (!validBankAccount(str(b, "bankNo"))) return Backend.bad("/error/refund/invalid_bank_account", "Check your bank account number.");
            if (str(b, "bankName") == null || str(b, "bankName").isBlank()) return Backend.bad("/error/refund/missing_account_name", "Enter the name on the bank account.");
        } else if (!setup.get("canRefundToDirectDebit").getAsBoolean()) {
            return Backend.bad("/error/refund/no_direct_debit", "You don't have a direct debit account to refund to.");
        }
        setup.addProperty("defaultAmount", Math.max(0, max - amount));
        setup.addProperty("defaultAmountText", String.format("Your refund of $%.2f is on its way.", amount));
        for (String r : new String[] {"GET bill/summary", "GET bill/commonSummary"}) {
            JsonElement e = d.resolve(r, null);
            if (e == null) continue;
            e.getAsJsonObject().addProperty("showRefundButton", false);
            e.getAsJsonObject().getAsJsonObject("widget").addProperty("isRefundInProgress", true);
        }
        for (String r : new String[] {"GET widgets/billSummary", "GET widgets/commonBillSummary"}) {
            JsonElement e = d.resolve(r, null);
            if (e != null) e.getAsJsonObject().addProperty("isRefundInProgress", true);
        }
        return Backend.ok(d.resolve(toBank ? "POST refund/create" : "POST refund/createDirectDebit", null));
    }

    static boolean validBankAccount(String no) {
        String digits = no == null ? "" : no.replaceAll("[\\s-]", "");
        return digits.matches("\\d{15,16}") && Integer.parseInt(digits.substring(0, 2)) >= 1 && Integer.parseInt(digits.substring(0, 2)) <= 38;
    }

    // ------------------------------------------------------------------ payments

    /** The fee for the amount sent, which it answers as sent: the app writes it back into the amount being typed. */
    static JsonElement fee(Backend.Data d, java.math.BigDecimal sent) {
        double amount = sent.doubleValue();
        JsonObject f = d.resolve("GET payment/setup", null).getAsJsonObject().getAsJsonObject("feeRate").deepCopy();
        f.addProperty("amount", sent);
        f.addProperty("amountDisplay", String.format("$%.2f", amount));
        f.addProperty("total", amount);
        f.addProperty("totalWhole", String.valueOf((long) Math.floor(amount)));
        f.addProperty("totalDecimal", String.format("%02d", Math.round((amount - Math.floor(amount)) * 100)));
        return f;
    }

    static JsonObject savedCard(Backend.Data d) {
        JsonElement c = d.resolve("GET payment/setup", null).getAsJsonObject().get("savedCard");
        return c == null || c.isJsonNull() ? null : c.getAsJsonObject();
    }

    static void saveCard(Backend.Data d, String last4, String type, String holder, String expiry) {
        JsonObject setupCard = null, shortCard = null;
        if (last4 != null) {
            String mm = expiry == null ? "12" : expiry.substring(0, 2), yy = expiry == null ? "30" : expiry.substring(3);
            setupCard = new JsonObject();
            setupCard.addProperty("number", "**** **** **** " + last4);
            JsonArray seg = new JsonArray();
            for (String s : new String[] {"****", "****", "****", last4}) seg.add(s);
            setupCard.add("numberSegments", seg);
            setupCard.addProperty("holderName", holder);
            setupCard.addProperty("issuerType", type);
            setupCard.addProperty("expiry", "20" + yy + "-" + mm);
            setupCard.addProperty("expiryYear", "20" + yy);
            setupCard.addProperty("expiryMonth", mm);
            shortCard = new JsonObject();
            shortCard.addProperty("number", "**** **** **** " + last4);
            shortCard.addProperty("issuerType", type);
            shortCard.addProperty("expiryYear", "20" + yy);
            shortCard.addProperty("expiryMonth", mm);
        }
        for (JsonObject s : d.all("GET payment/setup")) s.add("savedCard", setupCard == null ? JsonNull.INSTANCE : setupCard.deepCopy());
        for (JsonObject s : d.all("GET savedCard/cardSetup")) s.add("savedCard", shortCard == null ? JsonNull.INSTANCE : shortCard.deepCopy());
        for (JsonObject o : d.all("GET payment/paymentOptions"))
            for (JsonElement e : o.getAsJsonArray("paymentOptions"))
                if ("paymentCard".equals(str(e.getAsJsonObject(), "type"))) {
                    e.getAsJsonObject().addProperty("active", last4 != null);
                    e.getAsJsonObject().addProperty("cardType", type);
                    e.getAsJsonObject().addProperty("cardNumber", last4 == null ? null : "**** " + last4);
                }
    }

    static void setRecurring(Backend.Data d, String method, String description) {
        for (JsonObject r : d.all("GET payment/recurring")) {
            r.addProperty("paymentMethod", method);
            r.addProperty("canDeleteRecurring", method != null);
            r.addProperty("canUpdateRecurring", method != null);
            r.addProperty("showDiscountApplied", method != null);
            r.addProperty("paymentMethodDescription", description);
        }
        for (JsonObject s : d.all("GET payment/recurring/setup")) s.addProperty("isAutoPayExist", method != null);
        for (JsonObject o : d.all("GET payment/paymentOptions"))
            for (JsonElement e : o.getAsJsonArray("paymentOptions"))
                if ("autoPay".equals(str(e.getAsJsonObject(), "type"))) {
                    e.getAsJsonObject().addProperty("active", method != null);
                    if (method != null) e.getAsJsonObject().addProperty("description", description);
                }
    }

    static Backend.Resp directDebit(Backend.Data d, JsonObject b) {
        JsonObject bank = b.getAsJsonObject("bankDetails");
        String holder = str(bank, "holder"), issuer = str(bank, "issuer"), number = str(bank, "number");
        if (!validBankAccount(number))
            return Backend.bad("/error/setup_direct_debit/invalid_bank_account", "Check your bank account number. It should look like 12-3456-7890123-00.");
        if (holder == null || holder.isBlank())
            return Backend.bad("/error/unknown_error", "Enter the name of the account holder.");
        String digits = number.replaceAll("[\\s-]", "");
        setRecurring(d, "directDebit", "Direct debit from " + (issuer == null ? "your bank" : issuer) + " account " + digits.substring(0, 2) + "-" + digits.substring(2, 6) + "-•••" + digits.substring(9, 13) + "-" + digits.substring(13) + ".");
        return Backend.none();
    }

    /** A card payment made on the payment page: shows in the history and lowers the amount due. */
    static void recordPayment(Backend.Data d, String account, double amount, String card) {
        JsonElement h = d.resolve("GET transactions/transactionHistory", null, account);
        if (h != null) {
            JsonArray sections = h.getAsJsonObject().getAsJsonArray("sections");
            JsonObject e = new JsonObject();
            String today = LocalDate.now(Backend.NZ).format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH));
            e.addProperty("downloadable", false);
            e.addProperty("subTitle", card + " · " + today);
            e.addProperty("id", "TX-" + System.nanoTime() % 100000);
            e.addProperty("title", "Payment – thank you");
            e.addProperty("type", "payment");
            e.addProperty("value", String.format("-$%.2f", amount));
            e.add("invoiceDownloadId", JsonNull.INSTANCE);
            e.addProperty("filterValue", "payments");
            sections.get(0).getAsJsonObject().getAsJsonArray("entries").asList().add(0, e);
        }
        for (String r : new String[] {"GET bill/summary", "GET widgets/billSummary"}) {
            JsonElement e = d.resolve(r, null, account);
            if (e == null) continue;
            JsonObject w = e.getAsJsonObject().has("widget") ? e.getAsJsonObject().getAsJsonObject("widget") : e.getAsJsonObject();
            double due = (w.get("inCredit").getAsBoolean() ? -1 : 1) * w.get("value").getAsDouble() - amount;
            w.addProperty("value", Math.round(Math.abs(due) * 100) / 100.0);
            w.addProperty("inCredit", due <= 0);
            w.addProperty("title", due <= 0 ? "In credit" : "Amount due");
            w.addProperty("valueWhole", String.valueOf((long) Math.floor(Math.abs(due))));
            w.addProperty("valueDecimals", String.format("%02d", Math.round((Math.abs(due) - Math.floor(Math.abs(due))) * 100) % 100));
            if (due <= 0) w.addProperty("description", "Nothing to pay");
            if (e.getAsJsonObject().has("totalPayment")) e.getAsJsonObject().addProperty("totalPayment", Math.max(0, Math.round(due * 100) / 100.0));
        }
    }
}
