// Stand-in pages for services the app can't reach here (stubs/backend): HTML helpers, the
// Payment Express card page, a bill PDF written by hand (no library) and small PNG images.
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

final class Pages {

    private Pages() {}

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:24px}"
                + "label{display:block;margin:12px 0}input{display:block;width:100%;padding:8px}"
                + "button{margin-top:16px;padding:10px 24px}.error{color:#b00020}</style></head><body>\n"
                + body + "\n</body></html>\n";
    }

    /** The hosted card page; posting it decides the payment's outcome. */
    static String paymentPage(String action, String ref, String amountText, String savedCard, String error) {
        StringBuilder b = new StringBuilder();
        b.append("<h1>Payment Express</h1>\n<p id=\"amount\">Amount: ").append(esc(amountText)).append("</p>\n");
        if (error != null) b.append("<p id=\"error\" class=\"error\" role=\"alert\">").append(esc(error)).append("</p>\n");
        b.append("<form id=\"payment\" method=\"post\" action=\"").append(esc(action)).append("\">\n")
                .append("<input type=\"hidden\" name=\"ref\" value=\"").append(esc(ref)).append("\">\n");
        if (savedCard != null) {
            b.append("<p id=\"savedCard\">Saved card ").append(esc(savedCard)).append("</p>\n")
                    .append("<input type=\"hidden\" name=\"useSavedCard\" value=\"true\">\n");
        } else {
            b.append("<label>Card number<input id=\"cardNumber\" name=\"cardNumber\" inputmode=\"numeric\"></label>\n")
                    .append("<label>Name on card<input id=\"cardHolder\" name=\"cardHolder\"></label>\n")
                    .append("<label>Expiry (MM/YY)<input id=\"expiry\" name=\"expiry\"></label>\n")
                    .append("<label>CVC<input id=\"cvc\" name=\"cvc\" inputmode=\"numeric\"></label>\n");
        }
        b.append("<button id=\"submit\" type=\"submit\" name=\"action\" value=\"pay\">Pay</button>\n")
                .append("<button id=\"cancel\" type=\"submit\" name=\"action\" value=\"cancel\">Cancel</button>\n</form>");
        return html("Payment Express", b.toString());
    }

    /**
     * Numbers shorter than 12 or longer than 19 digits fail before any checksum is taken, although
     * the Luhn check itself works on digits of any length.
     */
    static boolean luhn(String digits) {
        if (!digits.matches("\\d{12,19}")) return false;
        int sum = 0;
        boolean dbl = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (dbl) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    static String cardType(String digits) {
        if (digits.startsWith("4")) return "visa";
        if (digits.matches("^(5[1-5]|2[2-7]).*")) return "masterCard";
        if (digits.matches("^3[47].*")) return "amex";
        if (digits.matches("^(6011|65).*")) return "discover";
        if (digits.matches("^3(0[0-5]|[689]).*")) return "diners";
        if (digits.startsWith("35")) return "jcb";
        return "unknown";
    }

    static String cardName(String issuer) {
        return switch (String.valueOf(issuer)) {
            case "visa" -> "Visa";
            case "masterCard" -> "Mastercard";
            case "amex" -> "American Express";
            case "discover" -> "Discover";
            case "diners" -> "Diners Club";
            case "jcb" -> "JCB";
            default -> "Card";
        };
    }

    /** A one-page PDF with the given lines of text, built by hand with a correct xref table. */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 18 Tf 56 780 Td (" + pdfEsc(title) + ") Tj ET\n");
        int y = 740;
        for (String l : lines) {
            content.append("BT /F1 11 Tf 56 ").append(y).append(" Td (").append(pdfEsc(l)).append(") Tj ET\n");
            y -= 18;
        }
        String stream = content.toString();
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objs.add("<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "endstream");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfEsc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\').append(c);
            else if (c < 256) b.append(c);
            else b.append('?');
        }
        return b.toString();
    }

    /** A small solid-colour PNG whose colour comes from the name, for server-supplied image URLs. */
    static byte[] png(String name) {
        try {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int h = name.hashCode();
            Color c = Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 96; x++)
                for (int y = 0; y < 96; y++)
                    img.setRGB(x, y, (x < 4 || y < 4 || x > 91 || y > 91) ? 0x444444 : c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
