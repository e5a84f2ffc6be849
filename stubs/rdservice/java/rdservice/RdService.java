/*
 * Stand-in for an RD-service app: the UIDAI registered-device service of a fingerprint or iris
 * scanner (Mantra, Morpho, Startek, Samsung iris, Biomatiques, ...), a device app that can't be had
 * here (Robolectric starts no other app). It answers the RD intents as such an app does:
 * - in.gov.uidai.rdservice.fp.INFO -> RD_SERVICE_INFO (<RDService status="READY" info> with its
 *   interfaces) and DEVICE_INFO (<DeviceInfo dpId rdsId rdsVer dc mi mc/>);
 * - in.gov.uidai.rdservice.fp.CAPTURE and in.gov.uidai.rdservice.iris.CAPTURE with PID_OPTIONS ->
 *   PID_DATA, built from the options: <PidData> with Resp (errCode 0 and the finger or iris count
 *   asked for), the DeviceInfo, Skey (a fresh session key, ci its certificate's expiry), Hmac
 *   (SHA-256 of the PID block) and Data (the PID block in Base64, type X for format 0, P for 1).
 * There is no sensor and no encryption: the PID block is <Pid ts ver wadh><Bios><Bio type posh>
 * (random minutiae in Base64)</Bio></Bios></Pid>. Options that are not a PidOptions document with
 * Opts, a count of at least 1 and format 0 or 1 are answered with errCode 100 and no data; after
 * fail(code, info) every capture is answered with that error, as a device that is not ready.
 * Tests give the screen's started RD intent its reply(intent) as the result.
 */
package rdservice;

import android.content.Intent;
import android.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

public final class RdService {

    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    public static final String IRIS_CAPTURE = "in.gov.uidai.rdservice.iris.CAPTURE";

    private final String dpId;
    private final String rdsId;
    private final String model;
    private final SecureRandom random = new SecureRandom();
    private String errCode = "0";
    private String errInfo = "Capture Success";

    /** A device of this provider (dpId, e.g. MANTRA.MSIPL), RD service (rdsId) and model (mi, e.g. MFS100). */
    public RdService(String dpId, String rdsId, String model) {
        this.dpId = dpId;
        this.rdsId = rdsId;
        this.model = model;
    }

    /** From now on every capture fails with this error, e.g. ("720", "Device not ready"). */
    public void fail(String errCode, String errInfo) {
        this.errCode = errCode;
        this.errInfo = errInfo;
    }

    /** The result extras the RD-service app returns for this request (INFO or CAPTURE). */
    public Intent reply(Intent request) {
        Intent reply = new Intent();
        if (INFO.equals(request.getAction())) {
            reply.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"" + rdsId + "\">"
                    + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/><Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/></RDService>");
            reply.putExtra("DEVICE_INFO", deviceInfo());
        } else if (CAPTURE.equals(request.getAction()) || IRIS_CAPTURE.equals(request.getAction())) {
            reply.putExtra("PID_DATA", capture(request.getStringExtra("PID_OPTIONS"), IRIS_CAPTURE.equals(request.getAction())));
        } else {
            throw new IllegalArgumentException("Not an RD-service request: " + request);
        }
        return reply;
    }

    private String deviceInfo() {
        return "<DeviceInfo dpId=\"" + dpId + "\" rdsId=\"" + rdsId + "\" rdsVer=\"1.0.4\" dc=\"" + dpId + "-DC-0001\" mi=\""
                + model + "\" mc=\"" + base64(("certificate of " + dpId).getBytes(StandardCharsets.UTF_8)) + "\"/>";
    }

    private String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private String failed(String code, String info) {
        return "<PidData><Resp errCode=\"" + code + "\" errInfo=\"" + info + "\" fCount=\"0\" fType=\"0\" iCount=\"0\" qScore=\"0\"/>"
                + deviceInfo() + "</PidData>";
    }

    private String capture(String pidOptions, boolean iris) {
        if (!errCode.equals("0")) return failed(errCode, errInfo);
        Element opts;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(pidOptions.getBytes(StandardCharsets.UTF_8)));
            opts = (Element) document.getElementsByTagName("Opts").item(0);
            if (!document.getDocumentElement().getTagName().equals("PidOptions") || opts == null) return failed("100", "Invalid PidOptions");
        } catch (Exception e) {
            return failed("100", "Invalid PidOptions: " + e.getMessage());
        }
        String countName = iris ? "iCount" : "fCount";
        int count;
        try {
            count = Integer.parseInt(opts.getAttribute(countName));
        } catch (NumberFormatException e) {
            count = 0;
        }
        String format = opts.getAttribute("format");
        if (count < 1 || !(format.equals("0") || format.equals("1"))) return failed("100", "Invalid PidOptions: " + countName + " or format");

        StringBuilder bios = new StringBuilder();
        for (int i = 0; i < count; i++) {
            byte[] minutiae = new byte[iris ? 96 : 64];
            random.nextBytes(minutiae);
            bios.append("<Bio type=\"").append(iris ? "IIR" : "FMR").append("\" posh=\"")
                    .append(opts.hasAttribute("posh") ? opts.getAttribute("posh") : "UNKNOWN").append("\">").append(base64(minutiae)).append("</Bio>");
        }
        String pid = "<Pid ts=\"" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()) + "\" ver=\"2.0\" wadh=\""
                + opts.getAttribute("wadh") + "\"><Bios>" + bios + "</Bios></Pid>";
        byte[] sessionKey = new byte[32];
        random.nextBytes(sessionKey);
        byte[] hmac;
        try {
            hmac = MessageDigest.getInstance("SHA-256").digest(pid.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + (iris ? 0 : count) + "\" fType=\""
                + (iris ? "0" : opts.getAttribute("fType")) + "\" iCount=\"" + (iris ? count : 0) + "\" nmPoints=\"" + (iris ? 0 : 38)
                + "\" qScore=\"72\"/>" + deviceInfo() + "<Skey ci=\"20301231\">" + base64(sessionKey) + "</Skey><Hmac>" + base64(hmac)
                + "</Hmac><Data type=\"" + (format.equals("0") ? "X" : "P") + "\">" + base64(pid.getBytes(StandardCharsets.UTF_8)) + "</Data></PidData>";
    }
}
