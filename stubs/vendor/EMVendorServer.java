package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 替身：厂商的服务器（不可获取）。在 127.0.0.1 上的一个小 HTTP 服务器，经 JVM 的
 * http.proxyHost/http.proxyPort 接收代码原样写着的 *.example 地址，按自己的状态和
 * stubs/vendor/vendor.properties 的数据作答。
 */
public class EMVendorServer implements HttpHandler {
	public final Properties mData = new Properties();
	/** 收到的支付报告（/smspay/）和数据报告（/rc/）的路径 */
	public final List<String> mReports = Collections.synchronizedList(new ArrayList<String>());
	private final Set<String> mUsedCdkeys = new HashSet<String>();
	private final Set<String> mClaims = new HashSet<String>();
	// 排行：游戏|难度 -> 设备ID -> 玩家名|最高分
	private final Map<String, Map<String, String[]>> mScores = new HashMap<String, Map<String, String[]>>();
	private HttpServer mServer;

	public static EMVendorServer start() throws IOException {
		EMVendorServer vendor = new EMVendorServer();
		InputStreamReader reader = new InputStreamReader(new FileInputStream("stubs/vendor/vendor.properties"), "UTF-8");
		vendor.mData.load(reader);
		reader.close();
		vendor.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		vendor.mServer.createContext("/", vendor);
		vendor.mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(vendor.mServer.getAddress().getPort()));
		return vendor;
	}

	public void stop() {
		mServer.stop(0);
	}

	public File getFilesDir() {
		return new File(mData.getProperty("files.dir"));
	}

	public void handle(HttpExchange exchange) throws IOException {
		String sPath = exchange.getRequestURI().getRawPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String sAnswer;
		synchronized (this) {
			if (sPath.startsWith("/smspay/")) {
				sAnswer = report(sPath, 13);
			} else if (sPath.startsWith("/rc/")) {
				sAnswer = report(sPath, 5);
			} else if (sPath.startsWith("/choose/")) {
				String sCompany = mData.getProperty("choose." + sPath.split("/")[2]);
				sAnswer = sCompany == null ? rss("0", "0") : rss(sCompany, "1");
			} else if (sPath.endsWith("/cdkey.php")) {
				sAnswer = cdkey(query.get("cdkey"));
			} else if (sPath.endsWith("/getLoginAward.php")) {
				sAnswer = claim("login", query.get("game") + "|" + query.get("id") + "|" + LocalDate.now(), true);
			} else if (sPath.endsWith("/getConsumeAward.php")) {
				sAnswer = claim("consume", query.get("game") + "|" + query.get("id"), Integer.parseInt(query
						.get("m")) >= Integer.parseInt(mData.getProperty("consume.threshold")));
			} else if (sPath.endsWith("/setusernews.php")) {
				sAnswer = submitScore(query);
			} else if (sPath.endsWith("/app/index.php")) {
				sAnswer = ranking(query);
			} else if (sPath.endsWith("/checkversion.php")) {
				sAnswer = "{\"version\":" + mData.getProperty("version.code") + ",\"url\":\""
						+ mData.getProperty("version.url") + "\",\"text\":\"" + mData.getProperty("version.text") + "\"}";
			} else if (sPath.startsWith("/files/")) {
				sendFile(exchange, new File(getFilesDir(), sPath.substring("/files/".length())));
				return;
			} else {
				sAnswer = null;
			}
		}
		send(exchange, sAnswer == null ? 404 : 200, sAnswer == null ? "not found" : sAnswer);
	}

	private static Map<String, String> parseQuery(String sQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (sQuery != null) {
			for (String sPair : sQuery.split("&")) {
				int i = sPair.indexOf('=');
				if (i > 0) {
					query.put(sPair.substring(0, i), URLDecoder.decode(sPair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String rss(String sTitle, String sStatus) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><item><title>" + sTitle + "</title><status>"
				+ sStatus + "</status></item></rss>";
	}

	// 记下报告，以报告的 key（路径中的时间戳）确认
	private String report(String sPath, int iKeyIndex) {
		mReports.add(sPath);
		return rss(sPath.split("/", -1)[iKeyIndex + 2], "1");
	}

	// 兑换码：101 不存在，102 已使用，103 已过期，104 兑换成功
	private String cdkey(String sCode) {
		String sValue = mData.getProperty("cdkey." + sCode);
		if (sValue == null) {
			return "{\"retcode\":101}";
		}
		if (mUsedCdkeys.contains(sCode)) {
			return "{\"retcode\":102}";
		}
		String[] values = sValue.split(",");
		if (LocalDate.parse(values[0]).isBefore(LocalDate.now())) {
			return "{\"retcode\":103}";
		}
		mUsedCdkeys.add(sCode);
		StringBuilder sb = new StringBuilder("{\"retcode\":104,\"data\":{");
		for (int k = 1; k <= 3; k++) {
			sb.append("\"type" + k + "\":\"" + values[2 * k - 1] + "\",\"number" + k + "\":\"" + values[2 * k] + "\"");
			sb.append(k < 3 ? "," : "}}");
		}
		return sb.toString();
	}

	// 奖励：满足条件且未领取过 -> 200 和奖励项；领取过 -> 102（登录奖励 101）；条件不够 -> 101
	private String claim(String sKind, String sClaim, boolean bAllowed) {
		String sTitle;
		String sStatus;
		String sItems = "";
		if (mClaims.contains(sKind + "|" + sClaim)) {
			sStatus = sKind.equals("login") ? "101" : "102";
			sTitle = mData.getProperty(sKind + ".again");
		} else if (!bAllowed) {
			sStatus = "101";
			sTitle = mData.getProperty(sKind + ".below");
		} else {
			mClaims.add(sKind + "|" + sClaim);
			sStatus = "200";
			sTitle = mData.getProperty(sKind + ".title");
			for (String sItem : mData.getProperty(sKind + ".items").split(",")) {
				String[] pair = sItem.split(":");
				sItems += "<item><type>" + pair[0] + "</type><value>" + pair[1] + "</value></item>";
			}
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><status>" + sStatus + "</status><title>" + sTitle
				+ "</title><reward>" + sItems + "</reward></rss>";
	}

	// 保存设备在某游戏某难度下的最高分
	private String submitScore(Map<String, String> query) {
		String sBoard = query.get("game") + "|" + query.get("difficulty");
		if (!mScores.containsKey(sBoard)) {
			mScores.put(sBoard, new HashMap<String, String[]>());
		}
		String[] old = mScores.get(sBoard).get(query.get("id"));
		if (old == null || Integer.parseInt(old[1]) < Integer.parseInt(query.get("top"))) {
			mScores.get(sBoard).put(query.get("id"), new String[] { query.get("name"), query.get("top") });
		}
		return "200";
	}

	// 排行榜：按 sort（desc 或 asc）排列的 HTML 列表
	private String ranking(Map<String, String> query) {
		Map<String, String[]> board = mScores.get(query.get("game") + "|" + query.get("difficulty"));
		List<String[]> rows = new ArrayList<String[]>();
		if (board != null) {
			rows.addAll(board.values());
		}
		final boolean bDesc = !"asc".equals(query.get("sort"));
		Collections.sort(rows, (a, b) -> bDesc ? Integer.parseInt(b[1]) - Integer.parseInt(a[1])
				: Integer.parseInt(a[1]) - Integer.parseInt(b[1]));
		StringBuilder sb = new StringBuilder("<html><body><ol>");
		for (String[] row : rows) {
			sb.append("<li>" + row[0] + " " + row[1] + "</li>");
		}
		return sb.append("</ol></body></html>").toString();
	}

	// 从文件夹发送文件，遵守 Range: bytes=N-
	private void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "not found");
			return;
		}
		long lStart = 0;
		String sRange = exchange.getRequestHeaders().getFirst("Range");
		if (sRange != null && sRange.startsWith("bytes=")) {
			lStart = Long.parseLong(sRange.substring(6, sRange.indexOf('-')));
		}
		byte[] data = Files.readAllBytes(file.toPath());
		if (lStart >= data.length) {
			send(exchange, 416, "range not satisfiable");
			return;
		}
		exchange.sendResponseHeaders(lStart > 0 ? 206 : 200, data.length - lStart);
		OutputStream os = exchange.getResponseBody();
		os.write(data, (int) lStart, (int) (data.length - lStart));
		os.close();
	}

	private static void send(HttpExchange exchange, int iCode, String sBody) throws IOException {
		byte[] data = sBody.getBytes("UTF-8");
		exchange.sendResponseHeaders(iCode, data.length);
		OutputStream os = exchange.getResponseBody();
		os.write(data);
		os.close();
	}
}
