/*
 * STAND-IN for the scan service, the separate server that scans networks and logs into devices.
 * It is not that service and sends no traffic to any address it lists: a scan expands the target
 * into one inventory row per address, with "-" or "Unknown" for what only a real scan finds, and a
 * report names each requested node and whether credentials were given for it.
 *
 * Start: java stubs/ScanService.java <application folder> [port, default 10567]
 * Protocol (one command a connection, each field followed by '&', answered then closed):
 *   SCANINVENTORY&<csv path | a.b.c.d/n | a.b.c.d-N>&  answers OK, writes deepscaninput.csv
 *   GENERATEREPORT&<generateReport.csv path>&<name>&   answers OK, writes reports/<name>.csv
 *   PROGRESS&                                           answers the job's percent, 100 when idle
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ScanService {
	// The same key as the program's AESEncrypt.
	private static final byte[] KEY = "Zaldedex#STIG-16".getBytes(StandardCharsets.UTF_8);
	private static final Pattern CIDR = Pattern.compile("(\\d{1,3}(?:\\.\\d{1,3}){3})/(\\d{1,2})");
	private static final Pattern RANGE = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.)(\\d{1,3})-(\\d{1,3})");

	private static volatile int progress = 100;
	private static File folder;

	public static void main(String[] args) throws IOException {
		folder = new File(args[0]);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 10567;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Scan service stand-in on 127.0.0.1:" + port + " for " + folder.getAbsolutePath());
		while (true) {
			try (Socket socket = server.accept()) {
				List<String> fields = readCommand(socket.getInputStream());
				System.out.println("Command: " + fields);
				socket.getOutputStream().write(answer(fields).getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static List<String> readCommand(InputStream in) throws IOException {
		List<String> fields = new ArrayList<String>();
		ByteArrayOutputStream field = new ByteArrayOutputStream();
		int expected = 1;
		int b;
		while (fields.size() < expected && (b = in.read()) != -1) {
			if (b != '&') {
				field.write(b);
				continue;
			}
			fields.add(field.toString());
			field.reset();
			if (fields.get(0).equals("SCANINVENTORY"))
				expected = 2;
			else if (fields.get(0).equals("GENERATEREPORT"))
				expected = 3;
		}
		return fields;
	}

	private static String answer(final List<String> fields) {
		String verb = fields.isEmpty() ? "" : fields.get(0);
		if (verb.equals("PROGRESS"))
			return String.valueOf(progress);
		if (!(verb.equals("SCANINVENTORY") && fields.size() == 2) && !(verb.equals("GENERATEREPORT") && fields.size() == 3))
			return "ERROR";
		progress = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (fields.size() == 2)
						scan(fields.get(1));
					else
						report(fields.get(1), fields.get(2));
				} catch (Exception e) {
					e.printStackTrace();
				}
				progress = 100;
			}
		}).start();
		return "OK";
	}

	private static void scan(String target) throws IOException {
		StringBuilder sb = new StringBuilder("#NodeType,NodeIp,Nodename,AssetType,OS/Firmware,Version,Vendor,NodeStatus,ErrorMsg\n");
		try {
			for (String ip : expand(target))
				sb.append("Unknown,").append(ip).append(",-,Unknown,Unknown,-,-,Unknown,-\n");
		} catch (IOException e) {
			System.err.println("Scan target not read: " + e);
		}
		Files.write(new File(folder, "deepscaninput.csv").toPath(), sb.toString().getBytes());
	}

	private static List<String> expand(String target) throws IOException {
		List<String> ips = new ArrayList<String>();
		Matcher cidr = CIDR.matcher(target);
		Matcher range = RANGE.matcher(target);
		if (cidr.matches()) {
			long address = 0;
			for (String octet : cidr.group(1).split("\\."))
				address = (address << 8) | Integer.parseInt(octet);
			long count = 1L << (32 - Integer.parseInt(cidr.group(2)));
			long first = address & ~(count - 1) & 0xFFFFFFFFL;
			for (long a = first; a < first + count; a++)
				ips.add((a >> 24 & 255) + "." + (a >> 16 & 255) + "." + (a >> 8 & 255) + "." + (a & 255));
		} else if (range.matches()) {
			for (int last = Integer.parseInt(range.group(2)); last <= Integer.parseInt(range.group(3)); last++)
				ips.add(range.group(1) + last);
		} else {
			for (String line : Files.readAllLines(new File(target).toPath())) {
				String ip = line.split(",")[0].trim();
				if (!ip.isEmpty() && !ip.startsWith("#"))
					ips.add(ip);
			}
		}
		return ips;
	}

	private static void report(String requestFile, String name) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		byte[] encrypted = Base64.getDecoder().decode(new String(Files.readAllBytes(new File(requestFile).toPath())).trim());
		String request = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder("#NodeIp,Nodename,NodeType,Credentials\n");
		for (String line : request.split("\n")) {
			String[] f = line.split(",", -1);
			if (line.startsWith("#") || f.length < 12)
				continue;
			sb.append(f[1]).append(',').append(f[2]).append(',').append(f[0]).append(',')
					.append(f[9].equals("-") ? "Not given" : "Given").append('\n');
		}
		File reports = new File(folder, "reports");
		reports.mkdirs();
		Files.write(new File(reports, name + ".csv").toPath(), sb.toString().getBytes());
	}
}
