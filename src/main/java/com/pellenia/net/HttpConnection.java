/*
 * Sends HTTP GET and POST requests through Apache HttpClient and copies each response body into an
 * HttpData, together with the status code and some response headers. Most request methods follow
 * the same path: add headers, log the request, build or fetch a client, set the connect and read
 * timeouts, execute, read the entity with one of three readers, and abort the request in a finally
 * block. The Hw variants also add identity headers taken from the static login state in BootApp
 * and from Constant, plus a security value derived from the request code, a timestamp and the user
 * id. getKeyStore separately builds a trust store from a certificate in the app assets.
 */
package com.pellenia.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.exception.NetWorkException;
import com.pellenia.util.SHA256Util;
import com.pellenia.util.Util;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;

public class HttpConnection {
    /**
     * Timeout in milliseconds (60000 = 60 s), used as both the connection timeout and the socket
     * read timeout; the GET and POST defaults below take this same value, so changing it changes
     * all of them.
     */
    public static final int HTTP_TIMEOUT = 60000;
    /**
     * TAG : HttpConnection
     */
    private static final String TAG = "HttpConnection";
    /**
     * MAX_BYTE : 10K
     */
    private static final int MAX_BYTE = 10 * 1024;
    /**
     * http's timeOut of Get method.
     */
    public static final Integer DEFAULT_GET_REQUEST_TIMEOUT = HTTP_TIMEOUT;

    /**
     * http's timeOut of Post method.
     */
    public static final Integer DEFAULT_POST_REQUEST_TIMEOUT = HTTP_TIMEOUT;


    /**
     * Every member is static, so instances hold no state and the constructor does nothing.
     */
    public HttpConnection() {

    }

    /**
     * send Get method to current http with url
     *
     * @param getMethod
     * @return HttpData, response data to bussiness layer;
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpData getRequest(HttpGet getMethod)
            throws ClientProtocolException, IOException, NetWorkException {
        // Stays null if a socket error is caught before a response arrives.
        String statusCode = null;
        // response data
        byte[] byteArray;
        // Returned even after a caught socket failure, in which case its fields keep whatever
        // HttpData starts with.
        HttpData data = new HttpData();
        try {
            // addHeader appends rather than replaces, so a Content-Type already on the request
            // stays and a second one is sent.
            getMethod.addHeader("Content-Type", "text/xml; charset=utf-8");

            printGetRequestHeader(getMethod);

            // A new client is built on each call, so no connection or cookie state carries over
            // between calls of this method.
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_GET_REQUEST_TIMEOUT);
            // CONNECTION_TIMEOUT bounds only the connect, SO_TIMEOUT bounds each wait for data on
            // the socket; both are 60 s here.
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.SO_TIMEOUT, DEFAULT_GET_REQUEST_TIMEOUT);
            HttpResponse httpResponse = httpClient.execute(getMethod);

            // Copies the two custom length headers into data for any status code, not only 200.
            printResponseHeader(httpResponse, data);

            // The status is stored as a string, so 404 becomes "404"; unlike the Hw methods, the
            // body is read for every status, so an error page also ends up in the byte array.
            statusCode = httpResponse.getStatusLine().getStatusCode() + "";
            data.setStatusCode(statusCode);
            byteArray = retrieveInputStream(httpResponse.getEntity());
            if (byteArray != null) {
                // Records the number of bytes actually read, not the Content-Length header; a
                // 2048-byte body gives "2048".
                data.setHttplength(Integer.toString(byteArray.length));
            }
            data.setByteArray(byteArray);
            if (byteArray != null) {

                // Decodes as UTF-8 only for the log; the stored bytes are untouched.
                Logg.v(TAG,
                        "--------Response Data " + new String(byteArray, "utf-8"));
            } else {
                Logg.v(TAG, "--------Response Data == null");
            }

        } catch (final SocketTimeoutException e) {
            // Timeouts and socket errors are swallowed here, so the caller gets a partly filled
            // HttpData instead of an exception; other IOExceptions still propagate.
            e.printStackTrace();
        } catch (final SocketException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure; the body has already been copied into memory by now,
            // so aborting does not affect the returned data.
            getMethod.abort();
        }

        return data;
    }

    /**
     * print getMethod's request header to monitor send from this,mean use the
     * conenction's log references
     *
     * @param getMethod
     */
    public static void printGetRequestHeader(HttpGet getMethod) {
        URI uri = getMethod.getURI();
        // The URL goes out under a separate tag literal, then one log line per header in the order
        // the headers were added.
        Logg.v("HttpConnetion", "URL=" + uri);
        // get the Head
        Header allHeaders[] = getMethod.getAllHeaders();
        for (int j = 0; j < allHeaders.length; j++) {
            Logg.v(TAG, allHeaders[j].getName() + " :  "
                    + allHeaders[j].getValue());
        }
    }

    /**
     * print postMethod's request header to monitor send from this,mean use the
     * conenction's log references
     *
     * @param postMethod
     */
    public static void printPostRequestHeader(HttpPost postMethod) {
        // Logs only the URL and headers, not the entity body set on the request.
        URI uri = postMethod.getURI();
        Logg.v("HttpConnetion", "URL=" + uri);
        // get the Head
        Header allHeaders[] = postMethod.getAllHeaders();
        for (int j = 0; j < allHeaders.length; j++) {
            Logg.v(TAG, allHeaders[j].getName() + " :  "
                    + allHeaders[j].getValue());
        }

    }

    /**
     * print reponse header.
     *
     * @param httpResponse
     */
    public static void printResponseHeader(HttpResponse httpResponse,
                                           HttpData httpData) {
        Header[] allHeaders;
        allHeaders = httpResponse.getAllHeaders();
        String name;
        String value;
        // Every header is logged; the two length headers are matched by exact, case-sensitive
        // name, and if one repeats the last value wins.
        for (int j = 0; j < allHeaders.length; j++) {
            name = allHeaders[j].getName();
            value = allHeaders[j].getValue();
            Logg.d(TAG, "输出响应报头：" + name + " :  " + value);
            if ("DCMP-content-length".equals(name)) {
                httpData.set_dcmpContentLength(value);
            } else if ("Text-content-length".equals(name)) {
                httpData.set_textContentLength(value);
            }
        }
    }

    public static byte[] getImageResource(HttpGet getMethod)
            throws IllegalStateException, IOException, NetWorkException {
        // Returns the raw entity bytes for any status code, or null if ImageInputStream fails;
        // only SocketTimeoutException is caught, and it is rethrown unchanged after the finally
        // block aborts the request.
        byte[] byteArray = null;
        try {
            // 请求超时
            HttpConnectionParams.setConnectionTimeout(new BasicHttpParams(), HTTP_TIMEOUT);
            // Uses the POST default timeouts, which equal the GET defaults since both are
            // HTTP_TIMEOUT.
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_POST_REQUEST_TIMEOUT);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.SO_TIMEOUT, DEFAULT_POST_REQUEST_TIMEOUT);
            HttpResponse httpResponse = httpClient.execute(getMethod);

            byteArray = ImageInputStream(httpResponse.getEntity());

        } catch (final SocketTimeoutException e) {
            throw e;
        } finally {
            getMethod.abort();
        }
        return byteArray;
    }

    /**
     * retrieve bytes from the HttpEntry input stream.
     *
     * @param entity
     * @return byte[]
     */
    public static byte[] retrieveInputStream(HttpEntity entity) {
        // Copies the entity into memory in 1 KiB chunks. Returns null when the declared length is
        // 0 or when one of the caught exceptions is thrown. A null entity throws
        // NullPointerException out of the method because that is not caught.
        InputStream inputStream;
        int leng = 0;
        byte[] imgbyte = null;
        byte[] buf;
        try {
            inputStream = entity.getContent();
            // getContentLength is -1 when the length is unknown, as with chunked transfer; -1 is
            // not 0, so such a body is still read in full.
            leng = (int) entity.getContentLength();
            if (leng != 0) {
                buf = new byte[1024];
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                int ch;
                // read returns how many bytes it filled, possibly fewer than 1024, so only
                // buf[0..ch) is written; -1 marks the end of the stream.
                while ((ch = inputStream.read(buf)) != -1) {
                    bytestream.write(buf, 0, ch);
                }
                // Assigned only after the whole read, so an IOException mid-stream yields null
                // rather than a partial body.
                imgbyte = bytestream.toByteArray();
                inputStream.close();
                bytestream.close();
            }
        } catch (final UnsupportedEncodingException e) {
            Logg.e("HttpConnection", "", e);
        } catch (final IllegalStateException e) {
            Logg.e("HttpConnection", "", e);
        } catch (final IOException e) {
            Logg.e("HttpConnection", "", e);
        }
        return imgbyte;
    }

    /**
     * read the entity as text, unzipping it when the content encoding is gzip
     *
     * @param entity
     * @return
     */
    protected static byte[] gzipInputStream(HttpEntity entity) {
        InputStream inputStream;
        byte[] imgbyte = null;
        // Decompresses when Content-Encoding lists gzip, then reads the body as text line by line
        // and re-encodes it to bytes; any exception gives null.
        try {
            inputStream = entity.getContent();
            GZIPInputStream gzipin = null;
            StringBuffer sb;
            // Content-Encoding may list several codings; the first element named gzip, in any
            // letter case, enables decompression, and a missing header means the stream is read as
            // is.
            Header ceheader = entity.getContentEncoding();
            if (ceheader != null) {
                HeaderElement[] codecs = ceheader.getElements();
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        gzipin = new GZIPInputStream(inputStream);
                        break;
                    }
                }
            }
            // Both this reader and getBytes below use the platform default charset, so the text
            // round-trips through that charset.
            InputStreamReader ir;
            if (gzipin != null) {
                ir = new InputStreamReader(gzipin);
            } else {
                ir = new InputStreamReader(inputStream);
            }
            BufferedReader bfer = new BufferedReader(ir);
            String tempbf;
            sb = new StringBuffer();
            // readLine strips line terminators and they are not added back, so a body "<a>\n<b>"
            // comes out as "<a><b>".
            while ((tempbf = bfer.readLine()) != null) {
                sb.append(tempbf);
            }
            bfer.close();
            ir.close();
            if (gzipin != null) {
                gzipin.close();
            }
            inputStream.close();
            String content = sb.toString();

            imgbyte = content.getBytes();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            // The broad catch also turns unchecked errors, such as a null entity, into a null
            // result.
            e.printStackTrace();
        }

        return imgbyte;
    }

    /**
     * 下载图片
     *
     * @param entity
     * @return
     */
    protected static byte[] ImageInputStream(HttpEntity entity) {
        InputStream inputStream;
        byte[] imgbyte = null;
        // Copies the raw entity bytes through a 10 KiB buffer with no decoding and no
        // Content-Length check, so an empty body gives an empty array; null comes only from a
        // caught exception.
        try {
            inputStream = entity.getContent();

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buf = new byte[MAX_BYTE];
            int count = -1;
            while (true) {
                // read may fill fewer than MAX_BYTE bytes; count bounds the write, and -1 ends the
                // loop.
                count = inputStream.read(buf);
                if (count == -1)
                    break;
                bytestream.write(buf, 0, count);
            }
            imgbyte = bytestream.toByteArray();
            bytestream.close();
            inputStream.close();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return imgbyte;
    }

    /**
     * @param httpPost postReqName
     * @return HttpData
     * @throws ClientProtocolException
     * @throws SocketException
     *             , ConnectTimeoutException ,SocketTimeoutException
     * @throws IOException
     */
    public static HttpData postRequest(HttpPost httpPost, String postReqName)
            throws ClientProtocolException, IOException, NetWorkException {
        // On 200 the body goes through gzipInputStream and the status code is never set, so it
        // keeps HttpData's initial value; for any other status only the status code is stored and
        // the body is not read.
        HttpData data = new HttpData();
        try {
            httpPost.addHeader("Content-Type", "text/xml; charset=utf-8");
            httpPost.addHeader("Connection", "Keep-Alive");
            httpPost.addHeader("User-Agent", "Openwave");
            // Asking for gzip is what lets gzipInputStream's decompression path run; the server
            // decides whether to compress.
            httpPost.addHeader("Accept-Encoding", "gzip");

            // The body is encoded as UTF-8, matching the charset named in the Content-Type header
            // above.
            StringEntity se = new StringEntity(postReqName, "UTF-8");
            httpPost.setEntity(se);

            printPostRequestHeader(httpPost);

            BasicHttpParams httpParams = new BasicHttpParams();
            // These params go to the new client, and the calls below set the same connect timeout
            // again plus the read timeout.
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_POST_REQUEST_TIMEOUT);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.SO_TIMEOUT, DEFAULT_POST_REQUEST_TIMEOUT);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // A null response is reported to the caller as a timeout.
            if (httpResponse == null) {
                throw new SocketTimeoutException();
            }
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] byteArray = gzipInputStream(httpResponse.getEntity());
                data.setByteArray(byteArray);
            } else {
                data.setStatusCode(httpResponse.getStatusLine().getStatusCode()
                        + "");
                Logg.i("info",
                        "Server or Net exception ，http response code==："
                                + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (final SocketException e) {
            // Socket errors are logged, then rethrown as new exceptions of the same type without
            // the original as cause; the finally block still aborts the request.
            Logg.e(TAG, "", e);
            throw new SocketException();
        } catch (final SocketTimeoutException e) {
            Logg.e(TAG, "", e);
            throw new SocketTimeoutException();
        } finally {
            httpPost.abort();
        }

        return data;
    }


    /**
     * @param httpPost postReqName
     * @return HttpData
     * @throws ClientProtocolException
     * @throws SocketException
     *             , ConnectTimeoutException ,SocketTimeoutException
     * @throws IOException
     */
    public static HttpData postRequestCommon(HttpPost httpPost, String postReqName)
            throws ClientProtocolException, IOException, NetWorkException {
        // Same flow as postRequest, but without Accept-Encoding, and a 200 body is copied as raw
        // bytes by ImageInputStream rather than decoded as text, so binary bodies keep their exact
        // bytes.
        HttpData data = new HttpData();
        try {
            httpPost.addHeader("Content-Type", "text/xml; charset=utf-8");
            httpPost.addHeader("Connection", "Keep-Alive");
            httpPost.addHeader("User-Agent", "Openwave");
            StringEntity se = new StringEntity(postReqName, "UTF-8");
            httpPost.setEntity(se);

            printPostRequestHeader(httpPost);

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_POST_REQUEST_TIMEOUT);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.SO_TIMEOUT, DEFAULT_POST_REQUEST_TIMEOUT);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse == null) {
                throw new SocketTimeoutException();
            }
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] byteArray = ImageInputStream(httpResponse.getEntity());
                data.setByteArray(byteArray);
            } else {
                data.setStatusCode(httpResponse.getStatusLine().getStatusCode()
                        + "");
                Logg.i("info",
                        "Server or Net exception ，http response code==："
                                + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (final SocketException e) {
            Logg.e(TAG, "", e);
            throw new SocketException();
        } catch (final SocketTimeoutException e) {
            Logg.e(TAG, "", e);
            throw new SocketTimeoutException();
        } finally {
            httpPost.abort();
        }
        return data;
    }

    /**
     * for request that's requestCode get request.
     *
     * @param getMethod
     * @return HttpData protocl body response
     * @throws ClientProtocolException
     * @throws IOException
     * @throws NetWorkException
     */
    public static HttpData getHwRequest(HttpGet getMethod,
                                        String requestCode) throws ClientProtocolException, IOException,
            NetWorkException {
        // Adds identity and security headers before the GET. The body is read only on 200, while
        // the status code is stored for every response that arrives.
        HttpData data = new HttpData();
        // One timestamp feeds both the security value and the timestamp header, so the two always
        // match.
        String timeStamp = Util.GetUTCTime("yyyyMMddHHmmss");
        String userId = "";
        // A non-empty full MSISDN selects userType2 and becomes the user id; otherwise userType1
        // is sent with CUR_LOGIN_USERID. Both are static BootApp fields, so the outcome depends on
        // the login state at call time.
        if (!TextUtils.isEmpty(BootApp.CUR_LOGIN_FULLMSISDN)) {
            getMethod.addHeader("userType", Constant.UserType.userType2);
            userId = BootApp.CUR_LOGIN_FULLMSISDN;
        } else {
            getMethod.addHeader("userType", Constant.UserType.userType1);
            userId = BootApp.CUR_LOGIN_USERID;
        }

        Logg.i("HttpConnection", "---002--userId:"+userId);
        try {
            getMethod.addHeader("Langue", Constant.LOCAL_LANGUAGE);
            getMethod.addHeader("deviceID", "Huawei_ODP");
            // The security value is SHA256Util.Encrypt applied to the concatenation, in this
            // order, of request code, device id string, a fixed string, timestamp and user id;
            // changing any part or the order changes the header.
            getMethod.addHeader("security", SHA256Util.Encrypt(requestCode + "Huawei_ODP" + "SECURITY_KEY_PLACEHOLDER"
                    + timeStamp + userId, ""));
            getMethod.addHeader("timestamp", timeStamp);
            getMethod.addHeader("x-hw-timezone", Util.GetZoneTime());
            getMethod.addHeader("x-hw-user-id", userId);
            getMethod.addHeader("x-hw-dev-identifier", Constant.IMEI);
            getMethod.addHeader("x-hw-project", Constant.PROJECT_ID);
            getMethod.addHeader("x-hw-ua", Constant.X_HW_UA);
            getMethod.addHeader("Connection", "Keep-Alive");
            // User-Agent here is the device manufacturer reported by Build, not a fixed string.
            getMethod.addHeader("User-Agent", Build.MANUFACTURER);

            getMethod.addHeader("Content-Type", "text/xml; charset=utf-8");
            getMethod.addHeader("x-hw-protocol-version",Constant.X_HW_PROTOCOL_VERSION);
            getMethod.addHeader("x-hw-resolution", Constant.RESOLUTION);
            getMethod.addHeader("x-hw-chnl", Constant.CHANNEL);

            printGetRequestHeader(getMethod);

            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_GET_REQUEST_TIMEOUT);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.SO_TIMEOUT, DEFAULT_GET_REQUEST_TIMEOUT);

            HttpResponse httpResponse = httpClient.execute(getMethod);

            // A null response is reported as a timeout, which the catch below then swallows.
            if (httpResponse == null) {
                throw new SocketTimeoutException();
            }
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] byteArray;
                byteArray = retrieveInputStream(httpResponse.getEntity());

                if (byteArray != null) {
                    data.setHttplength(Integer.toString(byteArray.length));
                }
                data.setByteArray(byteArray);
            } else {
                Logg.i(TAG,
                        "Server or Net exception ，http response code==："
                                + httpResponse.getStatusLine().getStatusCode());
            }
            data.setStatusCode(httpResponse.getStatusLine().getStatusCode()
                    + "");

        } catch (final SocketTimeoutException e) {
            // Socket failures are swallowed as in getRequest, leaving the returned HttpData
            // without a status code.
            e.printStackTrace();
        } catch (final SocketException e) {
            e.printStackTrace();
        } finally {
            getMethod.abort();
        }

        return data;
    }


    /**
     * @param httpPost
     * @param postReqName
     * @param requestCode
     * @return HttpData
     * @throws ClientProtocolException
     * @throws SocketException         , ConnectTimeoutException ,SocketTimeoutException
     * @throws IOException
     */
    public static HttpData postHwRequest(HttpPost httpPost,
                                         String postReqName, String requestCode) throws ClientProtocolException,
            IOException, NetWorkException {
        // Like postRequest with the identity and security headers added; a 200 body is decoded by
        // gzipInputStream, the status code is set for every response, and the client comes from
        // HttpClientHelper.
        HttpData data = new HttpData();
        String timeStamp = Util.GetUTCTime("yyyyMMddHHmmss");
        String userId = "";
        // The init request path sends userType2 and netType and takes its user id from
        // Constant.MOBILE_USER_ID, so it does not depend on BootApp's login fields.
        if ("/tpf/i/init.action".equals(requestCode)) {
            httpPost.addHeader("userType", Constant.UserType.userType2);
            httpPost.addHeader("netType", Constant.NET_TYPE);
            userId = Constant.MOBILE_USER_ID;
        } else {
            if (!TextUtils.isEmpty(BootApp.CUR_LOGIN_FULLMSISDN)) {
                httpPost.addHeader("userType", Constant.UserType.userType2);

                userId = BootApp.CUR_LOGIN_FULLMSISDN;
            } else {
                httpPost.addHeader("userType", Constant.UserType.userType1);

                userId = BootApp.CUR_LOGIN_USERID;
            }
        }

        try {
            httpPost.addHeader("Langue", Constant.LOCAL_LANGUAGE);
            httpPost.addHeader("deviceID", "Huawei_ODP");
            // timestamp 为格式化的GMT时间
            httpPost.addHeader("security", SHA256Util.Encrypt(requestCode + "Huawei_ODP" + "SECURITY_KEY_PLACEHOLDER"
                    + timeStamp + userId, ""));
            httpPost.addHeader("timestamp", timeStamp);
            httpPost.addHeader("x-hw-timezone", Util.GetZoneTime());
            httpPost.addHeader("x-hw-user-id", userId);
            httpPost.addHeader("x-hw-dev-identifier", Constant.IMEI);
            httpPost.addHeader("x-hw-project", Constant.PROJECT_ID);
            httpPost.addHeader("x-hw-ua", Constant.X_HW_UA);

            httpPost.addHeader("Content-Type", "text/xml; charset=utf-8");


            httpPost.addHeader("Connection", "Keep-Alive");
            httpPost.addHeader("User-Agent", Build.MANUFACTURER);
            // Accepting gzip pairs with gzipInputStream, which decompresses when the response says
            // so.
            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.addHeader("x-hw-protocol-version",
                    Constant.X_HW_PROTOCOL_VERSION);
            httpPost.addHeader("x-hw-resolution", Constant.RESOLUTION);
            httpPost.addHeader("x-hw-chnl", Constant.CHANNEL);

            StringEntity se = new StringEntity(postReqName, "UTF-8");
            httpPost.setEntity(se);

            printPostRequestHeader(httpPost);


            BasicHttpParams httpParams = new BasicHttpParams();
            // 请求超时
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);

            // The timeouts below are written into the params of the client the helper returns.
            HttpClient httpClient = HttpClientHelper.getHttpClient();
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_POST_REQUEST_TIMEOUT);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.SO_TIMEOUT, DEFAULT_POST_REQUEST_TIMEOUT);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse == null) {
                throw new SocketTimeoutException();
            }
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] byteArray = gzipInputStream(httpResponse.getEntity());
                data.setByteArray(byteArray);
            } else {
                Logg.i(TAG,
                        "Server or Net exception ，http response code==："
                                + httpResponse.getStatusLine().getStatusCode());
            }
            // Set for every status, so on 200 both the body and "200" are stored.
            data.setStatusCode(httpResponse.getStatusLine().getStatusCode()
                    + "");
        } catch (final SocketException e) {
            // Logged, then rethrown as a new exception of the same type; the request is still
            // aborted in finally.
            Logg.e(TAG, "", e);
            throw new SocketException();
        } catch (final SocketTimeoutException e) {
            Logg.e(TAG, "", e);
            throw new SocketTimeoutException();
        } finally {
            httpPost.abort();
        }
        return data;
    }


    /**
     * for request that's requestCode get request.
     *
     * @param getMethod
     * @return HttpData protocl body response
     * @throws ClientProtocolException
     * @throws IOException
     * @throws NetWorkException
     */
    public static HttpData getHwHttpsRequest(HttpGet getMethod, String requestCode) throws ClientProtocolException, IOException,
            NetWorkException {
        // Same headers and flow as getHwRequest, except that the client comes from
        // HttpClientHelper and one project value adds an explicit Host header.
        HttpData data = new HttpData();
        String timeStamp = Util.GetUTCTime("yyyyMMddHHmmss");
        String userId = "";
        if (!TextUtils.isEmpty(BootApp.CUR_LOGIN_FULLMSISDN)) {
            getMethod.addHeader("userType", Constant.UserType.userType2);
            userId = BootApp.CUR_LOGIN_FULLMSISDN;
        } else {
            getMethod.addHeader("userType", Constant.UserType.userType1);
            userId = BootApp.CUR_LOGIN_USERID;
        }
        Logg.i("HttpConnection", "---001--userId:"+userId);

        try {
            getMethod.addHeader("Langue", Constant.LOCAL_LANGUAGE);
            getMethod.addHeader("deviceID", "Huawei_ODP");
            getMethod.addHeader("security", SHA256Util.Encrypt(requestCode + "Huawei_ODP" + "SECURITY_KEY_PLACEHOLDER"
                    + timeStamp + userId, ""));
            getMethod.addHeader("timestamp", timeStamp);
            getMethod.addHeader("x-hw-timezone", Util.GetZoneTime());
            getMethod.addHeader("x-hw-user-id", userId);
            getMethod.addHeader("x-hw-dev-identifier", Constant.IMEI);
            getMethod.addHeader("x-hw-project", Constant.PROJECT_ID);
            getMethod.addHeader("x-hw-ua", Constant.X_HW_UA);
            getMethod.addHeader("Connection", "Keep-Alive");
            getMethod.addHeader("User-Agent", Build.MANUFACTURER);

            getMethod.addHeader("Content-Type", "text/xml; charset=utf-8");
            getMethod.addHeader("x-hw-protocol-version", Constant.X_HW_PROTOCOL_VERSION);
            getMethod.addHeader("x-hw-resolution", Constant.RESOLUTION);
            getMethod.addHeader("x-hw-chnl", Constant.CHANNEL);

            // For one specific project value from Constant.getProject(), a fixed Host header is
            // added alongside the URL.
            if ("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())) {
                getMethod.addHeader("Host", "content.example");
            }

            printGetRequestHeader(getMethod);

            HttpClient httpClient = HttpClientHelper.getHttpClient();
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_GET_REQUEST_TIMEOUT);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.SO_TIMEOUT, DEFAULT_GET_REQUEST_TIMEOUT);

            HttpResponse httpResponse = httpClient.execute(getMethod);

            // A null response is reported as a timeout, which the catch below swallows.
            if (httpResponse == null) {
                throw new SocketTimeoutException();
            }

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] byteArray;
                byteArray = retrieveInputStream(httpResponse.getEntity());

                if (byteArray != null) {
                    data.setHttplength(Integer.toString(byteArray.length));
                }
                data.setByteArray(byteArray);
            } else {
                Logg.i(TAG, "Server or Net exception ，http response code==："
                        + httpResponse.getStatusLine().getStatusCode());
            }
            data.setStatusCode(httpResponse.getStatusLine().getStatusCode()
                    + "");

        } catch (final SocketTimeoutException e) {
            // Socket failures are swallowed, so the caller gets an HttpData with no status code.
            e.printStackTrace();
        } catch (final SocketException e) {
            e.printStackTrace();
        } finally {
            getMethod.abort();
        }

        return data;
    }

    public static KeyStore getKeyStore(Context context) {
        // Reads an X.509 certificate from the app assets and returns an in-memory PKCS12 store
        // from the "BC" provider holding it under the alias "trust"; any failure, such as a
        // missing asset or an unavailable provider, returns null.
        KeyStore localTrustStore = null;
        final AssetManager am = context.getAssets();
        InputStream in = null;
        try {
            in = am.open("huawei_base64.cer");
            final CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            final Certificate cer = cerFactory.generateCertificate(in);
            localTrustStore = KeyStore.getInstance("PKCS12", "BC");
            // load(null, null) initializes an empty store; a KeyStore must be loaded before
            // setCertificateEntry, or that call throws KeyStoreException.
            localTrustStore.load(null, null);
            localTrustStore.setCertificateEntry("trust", cer);
        } catch (final Exception e) {
            // The finally block still runs after this return, so the asset stream is closed on
            // failure too.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return localTrustStore;
    }

}
