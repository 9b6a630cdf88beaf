/*
 * Holds a discovered TV's address and display name, and for search replies builds that name from
 * the device's description. The four-argument constructor reads the LOCATION header and at once
 * starts a worker that downloads and parses the XML there, labels the device with friendly name,
 * manufacturer and model, and posts to the main thread. There a matching device whose address the
 * fragment's adapter lacks is added as a two-argument TvDevice, and the list's placeholders are
 * hidden.
 */
package evtavan;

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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TvDevice {
    private Context context;
    FirebaseAnalytics analytics;
    private String ip, name = "Device", location, modelName = "";
    private int port;

/*ListedDevice*/
    public TvDevice(final String ip, final String name) {
        // Builds the entry stored in the adapter; it has no context, port or location and fetches
        // nothing.
        this.ip = ip;
        this.setIp(ip);
        this.setName(name);
    }

    public TvDevice(final String ip, final int port, String response, Context context) {
        this.ip = ip;
        this.setIp(ip);
        this.context = context;
        this.port = port;
        // A reply without the header leaves location empty, so the URL built in the worker fails
        // and the error is only logged.
        this.location = extractHeader(response, "LOCATION:");
        this.setLocation(this.location);
        loadDeviceDetails(this.context);
    }

    /**
     * Returns the value following the given header up to the end of its line,
     * or an empty string when the header is missing.
     */
    private String extractHeader(String headers, String header) {
        String value = "";
        // Matching is case-sensitive, so a reply spelling the header Location: yields an empty
        // value.
        int index = headers.indexOf(header);
        if (index != -1) {
            int keyIndex = index + header.length();
            // For LOCATION: X followed by CRLF the value is " X", with the space after the colon
            // kept.
            value = headers.substring(keyIndex, headers.indexOf("\r\n", keyIndex));
        }
        return value;
    }

    /**
     * Loads the device description from the location URL and lists Samsung devices.
     */
    private void loadDeviceDetails(Context context) {
        analytics = FirebaseAnalytics.getInstance(this.context);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(getLocation());
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Reject DTDs so a device description cannot pull in external entities
                    try {
                        // A parser that refuses the feature still builds, with entity expansion
                        // turned off below.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    factory.setExpandEntityReferences(false);
                    Document xml;
                    try (InputStream in = url.openStream()) {
                        xml = factory.newDocumentBuilder().parse(new InputSource(in));
                    }
                    xml.getDocumentElement().normalize();
                    Element root = (Element) xml.getElementsByTagName("device").item(0);
                    // friendlyName and manufacturer each need a text child; a missing one throws,
                    // is caught below and the device is never listed.
                    String name = ((Element) root.getElementsByTagName("friendlyName").item(0)).getChildNodes().item(0).getNodeValue();
                    String brand = ((Element) root.getElementsByTagName("manufacturer").item(0)).getChildNodes().item(0).getNodeValue();
                    NodeList modelNodes =  ((Element) root.getElementsByTagName("modelName").item(0)).getChildNodes();
                    // An empty modelName element leaves modelName as "", which the next check
                    // turns into "...".
                    if(modelNodes.getLength() > 0) {
                        modelName =  modelNodes.item(0).getNodeValue();
                    }
                    if(modelName.equals("")){
                        modelName =  "...";
                    }
                    // Example: friendly name Den, manufacturer Maker and an empty model give Den (
                    // Maker+... ).
                    setName(name + " ( " + brand + "+" + modelName + " )" );
                    TvDevice listedDevice = new TvDevice(ip, getName());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The test runs on the whole label, so a match in the friendly name or
                            // model also qualifies.
                            if (getName().contains("Samsung") || getName().contains("SAMSUNG")) {
                                // A TV answers a search more than once; its address is listed once.
                                for (int i = 0; i < DeviceListFragment.deviceAdapter.getCount(); i++)
                                    if (((TvDevice) DeviceListFragment.deviceAdapter.getItem(i)).getIp().equals(ip)) return;
                                // These static fields are set in the fragment's onCreateView,
                                // which must have run before any result arrives here.
                                DeviceListFragment.deviceAdapter.add(listedDevice);
                                DeviceListFragment.listView.setAdapter(DeviceListFragment.deviceAdapter);
                                DeviceListFragment.deviceAdapter.notifyDataSetChanged();
                                DeviceListFragment.emptyView.setVisibility(View.GONE);
                                DeviceListFragment.progressBar.setVisibility(View.GONE);
                                DeviceListFragment.deviceAdapter.notifyDataSetChanged();
                                Bundle samsungTV = new Bundle();
                                analytics.setUserProperty("Samsung_TV_Listed", getName());
                                samsungTV.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "UTRC_SamsungDeviceName");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network, parse and missing-element failures all end here, leaving that
                    // device out of the list.
                    e.printStackTrace();
                }
            }
        });
        // The worker ends once the fetch is done.
        executor.shutdown();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The row sets its own texts, so this shows only where a TvDevice is turned into a string,
        // such as the analytics values in DeviceListFragment.
        return this.ip;
    }
}
