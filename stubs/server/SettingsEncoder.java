// Writes the app's settings asset src/main/assets/fonts/Roboto-Thin.ttf (not a font) for this machine.
// Run from the repository root with JDK 17:  java stubs/server/SettingsEncoder.java
// The asset holds the JSON array [secure-prefs password, web-service URL, static URL], encoded by the
// inverse of the steps that Helper.initShit applies when it reads the asset, in reverse order:
//   1. RC4-encrypt the UTF-8 JSON with the ASCII bytes of the string resource rate_app_dialog
//      (read from src/main/res/values/strings.xml, as getString returns it),
//   2. Base64, 3. Base64 again (Helper decodes twice), 4. the inverse of Helper.deObfuscateString.
// Run it again whenever the value of rate_app_dialog changes. This is an encoder only.
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SettingsEncoder {

    static final String SECURE_PREFS_PASSWORD = "footyStubSecurePrefs";
    static final String URL_WS = "http://localhost:8089/ws/";
    static final String URL_STATIC = "http://localhost:8089/static/";
    static final String STRINGS = "src/main/res/values/strings.xml";
    static final String ASSET = "src/main/assets/fonts/Roboto-Thin.ttf";

    public static void main(String[] args) throws Exception {
        String key = stringResource(Path.of(STRINGS), "rate_app_dialog");
        String json = "[" + quote(SECURE_PREFS_PASSWORD) + "," + quote(URL_WS) + "," + quote(URL_STATIC) + "]";

        Cipher rc4 = Cipher.getInstance("RC4");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "RC4"));
        byte[] encrypted = rc4.update(json.getBytes(StandardCharsets.UTF_8));

        String inner = Base64.getEncoder().encodeToString(encrypted);
        String outer = Base64.getEncoder().encodeToString(inner.getBytes(StandardCharsets.US_ASCII));
        String asset = obfuscate(outer);

        Path out = Path.of(ASSET);
        Files.createDirectories(out.getParent());
        Files.write(out, asset.getBytes(StandardCharsets.US_ASCII));
        System.out.println("wrote " + out + " (" + asset.length() + " bytes) for " + URL_WS + " and " + URL_STATIC);
    }

    /**
     * Inverse of Helper.deObfuscateString. That method, for each stride d from 9 down to 3, rotates
     * the characters at 0, d, 2d, ... s (s = last multiple of d below the length) one slot towards 0,
     * by swapping (s-d,s), (s-2d,s-d), ... (0,d). Here the strides run from 3 up to 9 and each one
     * swaps the same pairs in the opposite order, (0,d), (d,2d), ... (s-d,s).
     */
    static String obfuscate(String plain) {
        char[] c = plain.toCharArray();
        for (int d = 3; d <= 9; d++) {
            int s = c.length - (c.length - 1) % d - 1;
            for (int a = d; a <= s; a += d) {
                char t = c[a - d];
                c[a - d] = c[a];
                c[a] = t;
            }
        }
        return new String(c);
    }

    /** The value of a string resource as Resources.getString returns it (aapt's whitespace and escape rules). */
    static String stringResource(Path stringsXml, String name) throws Exception {
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stringsXml.toFile())
                .getElementsByTagName("string");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (name.equals(e.getAttribute("name"))) {
                return unescape(e.getTextContent());
            }
        }
        throw new IllegalStateException("no string resource " + name + " in " + stringsXml);
    }

    /** Outside double quotes whitespace runs become one space and the ends are trimmed; quotes are dropped; backslash escapes are resolved. */
    static String unescape(String raw) {
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        boolean space = false;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (!quoted && Character.isWhitespace(c)) {
                space = true;
                continue;
            }
            if (space) {
                if (sb.length() > 0) sb.append(' ');
                space = false;
            }
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '\\' && i + 1 < raw.length()) {
                char n = raw.charAt(++i);
                switch (n) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'u': sb.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: sb.append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
