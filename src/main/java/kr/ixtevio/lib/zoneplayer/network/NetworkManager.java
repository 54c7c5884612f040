/*
 * Wraps HttpURLConnection for four jobs: resolving where a URL redirects to, posting form data in
 * EUC-KR, fetching a text body with GET, and fetching raw bytes. Each method opens its own
 * connection and disconnects it before returning. The only shared state is the context and the
 * fixed timeouts and buffer sizes. The text methods report failure through their return value
 * (null, an empty string or a status message), while httpGetBytes lets exceptions propagate to the
 * caller.
 */
package kr.ixtevio.lib.zoneplayer.network;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

public class NetworkManager implements IntentDataDefine {

	public static final int MIN_RETRY_PERIOD = 10;
	
	/**
	 * Used only for the network-availability check at the start of httpPost and httpGet.
	 */
	private Context context;
	
	// 타임아웃 값
	private final int CONN_TIME_OUT = 3000;			// 연결 시간 제한
	/**
	 * Timeouts are in milliseconds: 3 seconds to connect and 6 seconds per read.
	 * httpGetRedirectURL sets only the connect timeout.
	 */
	private final int READ_TIME_OUT = 6000;			// 읽기 시간 제한
	
	// 버퍼 사이즈
	private final int BUFFER_SIZE_FULL = 500 * 1024 * 2;
	/**
	 * httpGetBytes collects data into a buffer that starts at 500 * 1024 * 2 = 1,024,000 bytes,
	 * reading 512 bytes at a time.
	 */
	private final int BUFFER_SIZE_TEMP = 512;
	
	public NetworkManager(Context context) {
		
		this.context = context;
		
	}
	
	/**
	 * 리다이렉트된 최종 URL 반환
	 * 
	 * @param urlString
	 */
	public String httpGetRedirectURL(String urlString) {
		
		// A malformed URL or a failed openConnection leaves this null, and the method returns
		// null.
		HttpURLConnection conn = null;
		
		try {
			
			URL url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		if (conn == null) {
			return null;
		}

		try {

			conn.setConnectTimeout(CONN_TIME_OUT);
			conn.setRequestMethod("GET");
			// Setup errors are only printed, and the request still goes ahead.
			conn.setRequestProperty("User-Agent", "stagefright");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		
		// Reading the headers sends the request. HttpURLConnection follows redirects by default,
		// so getURL afterwards gives the final location. A redirect that switches protocol is not
		// followed, and then the original URL comes back.
		conn.getHeaderFields();
		
		String url = conn.getURL().toString();
		
		conn.disconnect();
		
		return url;
	}
	
	/**
	 * httpPost 전송
	 * 
	 * @param strURL
	 * @param data
	 * @param cookieValue String - Cookie
	 */
	public String httpPost(String strURL, String data, String cookieValue) {

		// Returns null before any connection is made if the URL is blank or the device is offline.
		if (StringUtil.isBlank(strURL)) {
			return null;
		}
		
		if (!Lib.isNetworkAvailable(context)) {
			
			return null;
		}
		
		StringBuilder builder = new StringBuilder();
		HttpURLConnection connection = null;
		BufferedReader bufferedReader = null;
		OutputStream os = null;

		try {
			
			URL url = new URL(strURL);
			
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(CONN_TIME_OUT);
			connection.setReadTimeout(READ_TIME_OUT);
			
			// The Cookie header is sent only when a non-blank value is given.
			if (StringUtil.isNotBlank(cookieValue)) {
				connection.setRequestProperty("Cookie", cookieValue);				
			}
			
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setDoInput(true); // default true
			// Output must be enabled before getOutputStream can be used to send a body.
			connection.setDoOutput(true);

			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			os = connection.getOutputStream();
			// data must be non-null and already form-encoded. Its bytes are sent in EUC-KR.
			os.write(data.getBytes("EUC-KR"));
			os.flush();
			os.close();

			String line = null;

			// The response is also decoded as EUC-KR. readLine drops line breaks, so the lines are
			// joined with no separator.
			bufferedReader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "EUC-KR"));

			// read from the urlconnection via the bufferedreader
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}

			bufferedReader.close();

			connection.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException while connecting, writing or reading returns null. The finally block
			// still closes the streams and disconnects.
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return builder.toString();

	}

	/**
	 * httpGet 전송
	 * 
	 * @param strUrl
	 * @param cookieValue String - Cookie
	 */
	public String httpGet(String strUrl, String cookieValue) {
		
		// Only a blank URL or no network gives null here. Later failures return strings instead.
		if (StringUtil.isBlank(strUrl)) {
			return null;
		}
		
		if (!Lib.isNetworkAvailable(context)) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder();
		HttpURLConnection conn;
		int response = -1;

		try {
			
			URL url = new URL(strUrl);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");

		} catch (IOException e1) {
			e1.printStackTrace();
			// A malformed URL or a failed open returns an empty string, not null.
			return builder.toString();
		}

		conn.setInstanceFollowRedirects(true);

		if (StringUtil.isNotBlank(cookieValue)) {
			conn.setRequestProperty("Cookie", cookieValue);
		}

		conn.setDoOutput(false);
		conn.setDoInput(true);
		
		conn.setConnectTimeout(CONN_TIME_OUT);
		conn.setReadTimeout(READ_TIME_OUT);
		
		try {

			// If this throws, response stays -1 and the method returns "HTTP Response Code: -1".
			response = conn.getResponseCode();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any status other than 200 returns a message string, so callers must tell it apart from a
		// real body by its content.
		if (response != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return "HTTP Response Code: " + Integer.toString(response);
		}

		BufferedReader reader = null;

		try {

			// Uses the platform default charset, unlike the EUC-KR that httpPost uses.
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

		} catch (IOException e) {
			
			// A read error keeps the lines read so far, so a partial body can be returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			conn.disconnect();
		}

		return builder.toString();
	}
	
	/**
	 * URL 데이터를 바이트 배열로 받기
	 * 
	 * @param urlStr
	 * @throws Exception
	 */
	public byte[] httpGetBytes(String urlStr) throws Exception {
		
		URL url = new URL(urlStr);
			
		byte[] bufFull = new byte[BUFFER_SIZE_FULL]; 
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		conn.setInstanceFollowRedirects(true); 
		conn.setDoOutput(false);
		  
		conn.setConnectTimeout(CONN_TIME_OUT);
		conn.setReadTimeout(READ_TIME_OUT);
		  
		conn.connect();		  
		  
		byte[] bufTemp = new byte[BUFFER_SIZE_TEMP];
		BufferedInputStream input = null;
		int n = 0;
		int offset = 0;
		
		try {
			input = new BufferedInputStream(conn.getInputStream());
			while ((n = input.read(bufTemp)) != -1) {
				// Grows the buffer to twice its size, or to exactly what is needed if that is
				// larger. For example, with 1,024,000 bytes filled and 512 more arriving,
				// 1,024,512 exceeds the length, so the buffer grows to max(2,048,000, 1,024,512) =
				// 2,048,000.
				if (offset + n > bufFull.length) {
					bufFull = Arrays.copyOf(bufFull, Math.max(bufFull.length * 2, offset + n));
				}
				System.arraycopy(bufTemp, 0, bufFull, offset, n);
				offset += n;
			}
		} finally {
			if (input != null) {
				input.close();
			}
			conn.disconnect();
		}
		
		// Trims the result to the number of bytes actually received, so an empty response gives a
		// zero-length array.
		byte[] buf = new byte[offset];
		System.arraycopy(bufFull, 0, buf, 0, buf.length);
		   
		return buf;	
	}
	

}
