/*
 * Static helpers that send HTTP requests through HttpURLConnection and hand results back as string
 * maps. get and post open a connection with the shared static timeouts and apply caller headers
 * through setHeader. They write any request body and then read the response status; a body is read
 * only for statuses from 200 to 399. Both return a map with a "statusCode" entry and a "data"
 * entry. download streams a response body into a temporary file and renames it to the target once
 * the whole body has been read. The timeout fields are public, mutable and shared, so a change
 * affects every later get and post call.
 */
package com.galmera.gameplus.utils.network;

import com.galmera.gameplus.utils.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpConnecter {

    private static final String TAG = "HttpConnecter";

    /**
     * Timeouts in milliseconds, read by get and post each time they open a connection; download
     * never reads them, so it keeps the connection's own defaults.
     */
    public static int connectTimeout = 10000;
    public static int readTimeout = 10000;



    /**
     * Sends a GET with no extra headers and no body by passing an empty map and an empty postStr
     * to the three-argument get.
     */
    public static Map<String, String> get(String actionUrl) throws Exception {
        return get(new HashMap<String, String>(), actionUrl, "");
    }

    public static Map<String, String> get(Map<String, String> headers, String actionUrl) throws Exception {
        return get(headers, actionUrl, "");
    }

    /**
     * Sends postStr as the request body even though the method is GET; an empty postStr sends no
     * body, so the request stays a GET. postStr must not be null because isEmpty and getBytes are
     * called on it. The bytes use the platform default charset.
     */
    public static Map<String, String> get(Map<String, String> headers, String actionUrl, String postStr) throws Exception {
        Log.debug("GHome", "---GET---get---------------actionUrl: " + actionUrl);
        URL uri = new URL(actionUrl);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        // getOutputStream below needs doOutput set; with an empty postStr it stays false and
        // nothing is written.
        conn.setDoOutput(!postStr.isEmpty());
        conn.setUseCaches(false);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Charsert", "UTF-8");
        setHeader(conn, headers);
        if (!postStr.isEmpty()) {
            BufferedOutputStream wr = new BufferedOutputStream(conn.getOutputStream());
            wr.write(postStr.getBytes());
            wr.flush();
            wr.close();
        }

        // getResponseCode sends the request and blocks until a status arrives or readTimeout runs
        // out.
        int statusCode = conn.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + statusCode);

        // The map carries the status as a decimal string, such as "200", and the body text under
        // "data".
        Map<String, String> mapReturn = new HashMap<String, String>();
        mapReturn.put("statusCode", "" + statusCode);

        InputStream in = null;
        try {
            // A status below 200 or from 400 up returns without reading a body, and because in is
            // still null, "data" is null; for example, 404 gives statusCode "404" and data null.
            if (statusCode < 200 || statusCode >= 400) {
                mapReturn.put("data", in == null ? null : in.toString());
                return mapReturn;
            }

            in = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");

            StringBuilder stringBuilder = new StringBuilder();
            int ch;
            // Like post, the body is decoded as UTF-8, one char at a time.
            while ((ch = reader.read()) != -1) {
                stringBuilder.append((char) ch);
            }
            Log.debug(TAG, "HTTP GET:" + actionUrl + ",Response string:" + stringBuilder.toString());
            mapReturn.put("data", stringBuilder.toString());
            return mapReturn;
        } finally {
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }


    /**
     * postStr is encoded with the platform default charset. signStr is set after the caller
     * headers, so it replaces any X-SIGNATURE entry that headers held.
     */
    public static Map<String, String> post(Map<String, String> headers, String actionUrl, String postStr, String signStr) throws Exception {
        URL uri = new URL(actionUrl);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        setHeader(conn, headers);
        conn.setRequestProperty("X-SIGNATURE", signStr);
        BufferedOutputStream wr = new BufferedOutputStream(conn.getOutputStream());
        Log.debug(TAG, "HTTP postStr:" + postStr);
        Log.debug(TAG, "HTTP signStr " + signStr);
        wr.write(postStr.getBytes());
        wr.flush();
        wr.close();


        int statusCode = conn.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + statusCode + ",url = " + actionUrl);

        Map<String, String> mapReturn = new HashMap<String, String>();
        mapReturn.put("statusCode", "" + statusCode);

        InputStream in = null;
        BufferedReader br = null;
        try {
            if (statusCode < 200 || statusCode >= 400) {
                mapReturn.put("data", in == null ? null : in.toString());
                return mapReturn;
            }

            in = conn.getInputStream();
            // The body is decoded as UTF-8.
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine drops line terminators, so the lines are joined with nothing between them;
            // a body of "a\nb" becomes "ab".
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            Log.debug(TAG, "HTTP POST:" + actionUrl + ", Response string:" + stringBuilder.toString());
            mapReturn.put("data", stringBuilder.toString());
            return mapReturn;
        } finally {
            if (in != null) {
                in.close();
            }
            if (br != null) {
                br.close();
            }
            conn.disconnect();
        }
    }

    /**
     * The JSON overloads send JSONObject.toString() with no extra headers; the two-argument form
     * sends an empty X-SIGNATURE.
     */
    public static Map<String, String> post(String actionUrl, JSONObject paramsJsonObject, String signStr) throws Exception {
        return post(new HashMap<String, String>(), actionUrl, paramsJsonObject.toString(), signStr);
    }

    public static Map<String, String> post(String actionUrl, JSONObject paramsJsonObject) throws Exception {
        return post(new HashMap<String, String>(), actionUrl, paramsJsonObject.toString(), "");
    }


    /**
     * Sends the request as POST with the caller headers and copies the body to file. It returns
     * true once the copy is written and false if file is an existing directory or any URL or I/O
     * error occurs.
     */
    public static boolean download(Map<String, String> headers, File file, String uri) {
        if (file.exists() && file.isDirectory()) {
            return false;
        }

        file.getParentFile().mkdirs();

        // The body goes to a sibling "<name>.tmp" file, for example "game.apk.tmp". renameTo runs
        // only after the read loop ends, so a failed transfer never reaches the target path.
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");

        URL url = null;
        BufferedInputStream bin = null;
        OutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            try {
                url = new URL(uri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Charset", "UTF-8");
                setHeader(urlConnection, headers);
                urlConnection.connect();

                urlConnection.getContentLength();

                bin = new BufferedInputStream(urlConnection.getInputStream());
                tmpFile.createNewFile();
                out = new FileOutputStream(tmpFile);

                int len = 0;
                byte[] buf = new byte[1024];
                while (true) {
                    int size = bin.read(buf);
                    if (size == -1) {
                        break;
                    }

                    len += size;
                    out.write(buf, 0, size);
                }

                tmpFile.renameTo(file);
                return true;
            } finally {
                if (bin != null) {
                    bin.close();
                }
                if (out != null) {
                    out.close();
                }
                if(urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Copies each map entry into the request properties, replacing an earlier value with the same
     * key. A null map adds nothing, and the resulting properties are logged.
     */
    private static void setHeader(HttpURLConnection httpURLConnection, Map<String, String> headersMap)
    {
        if (headersMap != null)
        {
            for (String key : headersMap.keySet())
            {
                httpURLConnection.setRequestProperty(key, headersMap.get(key));
            }
        }
        // getRequestProperties also lists properties set before this call, such as the charset
        // entry.
        Map<String, List<String>> headers = httpURLConnection.getRequestProperties();
        if (headers != null)
        {
            Log.debug(TAG, headers.toString());
        }
    }
}
