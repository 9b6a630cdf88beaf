/*
 * Represents a TV found by SSDP discovery. The main constructor takes the LOCATION header from the
 * SSDP reply and at once starts a background task. That task downloads the XML description at that
 * URL and builds a display name from friendlyName, manufacturer and modelName. It then posts to
 * the main thread, where a name that matches causes a lightweight copy to be added to
 * GarraliaFragment's static adapter. The two-argument constructor makes that copy and does no
 * network work.
 */
package garralia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Device {
    /**
     * Set only in fetchDeviceInfo, so it stays null for devices made by the two-argument
     * constructor.
     */
    FirebaseAnalytics analytics;
    private String name = "Device";
    private String model = "";
    private String ip;
    private String location;
    private android.content.Context context;
    private int port;

    public Device(String ip, int port, String response, android.content.Context context) {
        this.ip = ip;
        this.setIp(ip);
        this.context = context;
        this.port = port;
        // Only the header text itself is skipped, so any space after the colon stays at the front
        // of the value.
        this.location = extractHeaderValue(response, "LOCATION:");
        this.setLocation(this.location);
        fetchDeviceInfo(this.context);
    }

    private String extractHeaderValue(String str, String header) {
        // header names are case-insensitive
        Matcher matcher = Pattern.compile(header, Pattern.CASE_INSENSITIVE).matcher(str);
        int index = matcher.find() ? matcher.start() : -1;
        if (index == -1) {
            return "";
        }
        int afterIndex = index + header.length();
        int endIndex = str.indexOf("\r\n", afterIndex);
        return str.substring(afterIndex, endIndex);
    }

    /**
     * Builds a list entry only. It has no context or location and fetches nothing, so location and
     * analytics stay null.
     */
    public Device(String ip, String deviceName) {
        this.ip = ip;
        this.setIp(ip);
        this.setName(deviceName);
    }

    private void fetchDeviceInfo(Context context) {
        analytics = FirebaseAnalytics.getInstance(this.context);
        // Each device gets its own single-thread executor. Calling shutdown() right after submit
        // lets the one task finish and then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(Device.this.getLocation());
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc;
                    try (InputStream stream = url.openStream()) {
                        doc = builder.parse(new InputSource(stream));
                    }
                    // Normalizing merges adjacent text nodes, so item(0) of each child list below
                    // holds the element's whole text.
                    doc.getDocumentElement().normalize();

                    // Takes the first device element and the first friendlyName, manufacturer and
                    // modelName inside it. A missing element makes a call on null throw, and the
                    // catch below prints it, so the device is never listed.
                    Element rootElement = (Element) doc.getElementsByTagName("device").item(0);
                    String friendlyName = ((Element) rootElement.getElementsByTagName("friendlyName").item(0)).getChildNodes().item(0).getNodeValue();
                    String manufacturer = ((Element) rootElement.getElementsByTagName("manufacturer").item(0)).getChildNodes().item(0).getNodeValue();
                    NodeList modelNameList = ((Element) rootElement.getElementsByTagName("modelName").item(0)).getChildNodes();
                    if (modelNameList != null) {
                        Device.this.model = modelNameList.item(0).getNodeValue();
                    }
                    // The name format is friendlyName ( manufacturer+model ). For example "Den",
                    // "Maker" and "M1" give "Den ( Maker+M1 )", and an empty model shows as "...".
                    if (Device.this.model.equals("")) {
                        Device.this.model = "...";
                    }
                    Device.this.setName(friendlyName + " ( " + manufacturer + "+" + Device.this.model + " )");
                    // The list copy carries only ip and name, which are the two fields
                    // DeviceAdapter displays.
                    final Device listedDevice = new Device(Device.this.ip, Device.this.getName());

                    // The adapter and the fragment's views are changed only through the main
                    // looper, since they belong to the UI thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    mainHandler.post(new Runnable() {
                        public void run() {
                            // Only names containing one of the two checked spellings are listed,
                            // and other devices are dropped silently. Listing one also hides the
                            // search info, progress bar, URL input, save button and saved-device
                            // row.
                            if (Device.this.getName().contains("Garralia") || Device.this.getName().contains("GARRALIA")) {
                                GarraliaFragment.deviceAdapter.add(listedDevice);
                                GarraliaFragment.deviceAdapter.notifyDataSetChanged();
                                GarraliaFragment.infoText.setVisibility(View.GONE);
                                GarraliaFragment.titleText.setText("Select your Garralia TV");
                                GarraliaFragment.progressBar.setVisibility(View.GONE);
                                GarraliaFragment.urlInput.setVisibility(View.GONE);
                                GarraliaFragment.saveButton.setVisibility(View.GONE);
                                GarraliaFragment.deviceLayout.setVisibility(View.GONE);
                                GarraliaFragment.deviceAdapter.notifyDataSetChanged();

                                Bundle bundle = new Bundle();
                                Device.this.analytics.setUserProperty("GARRALIA_TV_Listed", Device.this.getName());
                                bundle.putString("content_type", "UTRC_GarraliaDeviceName");
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executorService.shutdown();
    }

    public String getIp() {
        return this.ip;
    }

    public String getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    public void setIp(String str) {
        this.ip = str;
    }

    public void setLocation(String str) {
        this.location = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    /**
     * Returns just the ip, so plain text rendering of a Device shows its address.
     */
    public String toString() {
        return this.ip;
    }
}
