// Stand-in for the app's backend (Apputils.IMAGE_URL, http://backend.example), which cannot be had here.
// It serves the endpoints that the app calls, from the records of stubs/backend-data.txt; balances,
// payments and OTPs live in memory. The app reaches it through the JVM's HTTP proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). Start it from the project folder:
//     java stubs/Backend.java PORT
// Each request and each OTP (standing in for the SMS) is printed on the console.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads service, bill and user records from a pipe-separated file at startup, then answers every
 * request on one loopback HTTP server by dispatching on the path after the fixed prefix to one
 * handler per endpoint, with a plain-text 404 for anything else. Handlers read URL-decoded query
 * parameters and build JSON by hand through json and quote, which escape only backslashes and
 * double quotes. Because handle is synchronized, the shared maps and the payment counter are
 * changed by one request at a time. MakeRecharge, Authenticate and VerifyOTP all require a
 * matching mobile number and password. A code from Authenticate lasts until a successful VerifyOTP
 * removes it or a later Authenticate replaces it.
 */
public class Backend {
    static final String PATH = "/Admin/Services/";
    static final List<String[]> services = new ArrayList<>(), bills = new ArrayList<>();
    static final Map<String, String> passwords = new HashMap<>(), otps = new HashMap<>();
    static final Map<String, BigDecimal> balances = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static int payments;

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/backend-data.txt"))) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("service")) {
                services.add(f);
            } else if (f[0].equals("bill")) {
                bills.add(f);
            } else if (f[0].equals("user")) {
                passwords.put(f[1], f[2]);
                balances.put(f[1], new BigDecimal(f[3]));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("Backend listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println("GET " + path);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String body;
        switch (path.replace(PATH, "")) {
            case "Recharge.asmx/GetService_List": body = serviceList(q); break;
            case "EzyPay_BillService.asmx/BillFetch": body = billFetch(q); break;
            case "Recharge.asmx/MakeRecharge": body = makeRecharge(q); break;
            case "Recharge.asmx/Authenticate": body = authenticate(q); break;
            case "Recharge.asmx/VerifyOTP": body = verifyOtp(q); break;
            default: body = null;
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String json(String... keysAndValues) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            s.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return s.append('}').toString();
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static String serviceList(Map<String, String> q) {
        List<String> found = new ArrayList<>();
        for (String[] s : services) {
            if (s[3].equals(q.get("Service_Type")) && s[4].equals(q.get("SubType"))) {
                found.add(json("Service", s[1], "ShortName", s[2], "SubType", s[4], "Circle_Image", s[5], "Sqaure_Image", s[6]));
            }
        }
        return "[" + String.join(",", found) + "]";
    }

    static String billFetch(Map<String, String> q) {
        for (String[] b : bills) {
            if (b[1].equals(q.get("Service")) && b[2].equals(q.get("BillNo")) && b[3].equals(q.get("Extra_Parameter"))) {
                return json("status", "True", "bill_amount", b[4], "bill_date", b[5], "bill_due_date", b[6]);
            }
        }
        return json("status", "False");
    }

    static boolean signedIn(Map<String, String> q) {
        String password = passwords.get(q.get("MobileNo"));
        return password != null && password.equals(q.get("Password"));
    }

    static String answer(boolean ok, String message) {
        return json("Status", ok ? "True" : "False", "Message", message);
    }

    static String makeRecharge(Map<String, String> q) {
        if (!signedIn(q)) {
            return answer(false, "Invalid mobile number or password");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.get("Amount"));
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        String mobile = q.get("MobileNo");
        BigDecimal balance = balances.get(mobile);
        if (amount.signum() <= 0) {
            return answer(false, "Invalid amount");
        }
        if (balance.compareTo(amount) < 0) {
            return answer(false, "Insufficient balance: Rs." + balance + " available, Rs." + amount + " asked");
        }
        balance = balance.subtract(amount);
        balances.put(mobile, balance);
        payments++;
        System.out.println("Payment " + payments + ": " + mobile + " paid Rs." + amount + " to " + q.get("ServiceName")
                + " for " + q.get("RechargeNumber") + " (" + q.get("Circle") + ")");
        return answer(true, "Bill of Rs." + amount + " paid to " + q.get("ServiceName") + ". Transaction " + payments
                + ". Balance Rs." + balance);
    }

    static String authenticate(Map<String, String> q) {
        if (!signedIn(q)) {
            return answer(false, "Invalid mobile number or password");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(q.get("MobileNo"), otp);
        System.out.println("OTP for " + q.get("MobileNo") + ": " + otp);
        return answer(true, "OTP sent to " + q.get("MobileNo"));
    }

    static String verifyOtp(Map<String, String> q) {
        if (!signedIn(q) || !q.get("OTP").equals(otps.get(q.get("MobileNo")))) {
            return answer(false, "Invalid OTP");
        }
        otps.remove(q.get("MobileNo"));
        return answer(true, "Login successful");
    }
}
