package com.selbetix.fingpay.utils;

import com.selbetix.fingpay.data.CaptureResponse;
import com.selbetix.fingpay.data.DeviceInfo;
import com.selbetix.fingpay.data.RDServiceInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the XML replies of the RD service (RD_SERVICE_INFO, DEVICE_INFO and PID_DATA). Each method
 * returns null when the text is not well-formed XML.
 */
public class SplitXML {

    private Document parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringComments(true);
            // Entity references in the device's reply are not expanded.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Utils.logE(e.toString());
            return null;
        }
    }

    /** The first element with this tag, or null. */
    private Element first(Document document, String tag) {
        NodeList list = document.getElementsByTagName(tag);
        if (list.getLength() == 0) {
            return null;
        }
        return (Element) list.item(0);
    }

    /** The attribute's value, or null when the element or the attribute is missing. */
    private String attr(Element element, String name) {
        if (element == null || !element.hasAttribute(name)) {
            return null;
        }
        return element.getAttribute(name);
    }

    /** The element's text, or null when the element is missing. */
    private String text(Element element) {
        if (element == null) {
            return null;
        }
        return element.getTextContent().trim();
    }

    private DeviceInfo readDeviceInfo(Element element) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDpId(attr(element, "dpId"));
        deviceInfo.setRdsId(attr(element, "rdsId"));
        deviceInfo.setRdsVer(attr(element, "rdsVer"));
        deviceInfo.setDc(attr(element, "dc"));
        deviceInfo.setMi(attr(element, "mi"));
        deviceInfo.setMc(attr(element, "mc"));
        return deviceInfo;
    }

    /**
     * {@code <RDService status="READY" info="...">}; status is "" when the attribute is absent.
     */
    public RDServiceInfo SplitRDServiceInfo(String xml) {
        Document document = parse(xml);
        if (document == null) {
            return null;
        }
        Element element = first(document, "RDService");
        if (element == null) {
            element = document.getDocumentElement();
        }
        RDServiceInfo info = new RDServiceInfo();
        info.status = element.getAttribute("status");
        info.info = element.getAttribute("info");
        return info;
    }

    /**
     * {@code <DeviceInfo dpId rdsId rdsVer dc mi mc>}.
     */
    public DeviceInfo SplitDeviceInfo(String xml) {
        Document document = parse(xml);
        if (document == null) {
            return null;
        }
        Element element = first(document, "DeviceInfo");
        if (element == null) {
            element = document.getDocumentElement();
        }
        return readDeviceInfo(element);
    }

    /**
     * {@code <PidData><Resp errCode errInfo fCount fType nmPoints qScore/><DeviceInfo .../>
     * <Skey ci>..</Skey><Hmac>..</Hmac><Data type>..</Data></PidData>}. A missing part leaves its
     * fields null, so a failed capture (errCode not 0, no Data) still reports its errInfo.
     */
    public CaptureResponse SplitCaptureResponse(String xml) {
        Document document = parse(xml);
        if (document == null) {
            return null;
        }
        CaptureResponse response = new CaptureResponse();

        Element resp = first(document, "Resp");
        response.setErrCode(attr(resp, "errCode"));
        response.setErrInfo(attr(resp, "errInfo"));
        response.setfCount(attr(resp, "fCount"));
        response.setfType(attr(resp, "fType"));
        response.setiCount(attr(resp, "iCount"));
        response.setNmPoints(attr(resp, "nmPoints"));
        response.setqScore(attr(resp, "qScore"));

        Element device = first(document, "DeviceInfo");
        if (device != null) {
            DeviceInfo deviceInfo = readDeviceInfo(device);
            response.setDpID(deviceInfo.getDpId());
            response.setRdsID(deviceInfo.getRdsId());
            response.setRdsVer(deviceInfo.getRdsVer());
            response.setDc(deviceInfo.getDc());
            response.setMi(deviceInfo.getMi());
            response.setMc(deviceInfo.getMc());
        }

        Element skey = first(document, "Skey");
        response.setSessionKey(text(skey));
        response.setCi(attr(skey, "ci"));
        response.setHmac(text(first(document, "Hmac")));
        Element data = first(document, "Data");
        response.setPiddata(text(data));
        response.setPidDatatype(attr(data, "type"));
        return response;
    }
}
