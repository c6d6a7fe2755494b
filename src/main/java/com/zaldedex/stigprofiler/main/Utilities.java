/*
 * Static helpers for a Swing desktop client. Factory methods build buttons, labels, panels and
 * text fields with shared fonts, colors and a fixed 28-pixel height, and other helpers open the
 * system browser or mail client. The socket helpers talk to a local service on PORT. sendCommand
 * writes a command over a new loopback connection and either returns that connection's input
 * stream or closes its output. collectResponse or listData then drains the stream, polling a
 * ResponseChecker until the data ends or the checker gives up. Both readers close the stream they
 * are given, so each stream from sendCommand can be read only once.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;

public class Utilities {
	private static final Logger logger = Logger.getLogger(Utilities.class);

	/**
	 * Public and not final, so any caller can point later sendCommand calls at another port; the
	 * value is read on each call.
	 */
	public static int PORT=10567;
	
	/**
	 * Chunk size for each read in collectResponse; a longer response is gathered over several
	 * reads into the byte buffer.
	 */
	private static final int MAX_BUFF_LEN = 3096;
	public final static Font font = new Font("Calibri", Font.PLAIN, 14);
	public static Font headerFont = new Font("Calibri", Font.BOLD, 15);
	public static Color bgColor = Color.decode("0XD33D1A");
	public static Color selColor = Color.decode("0xE5E4E2");
	public static Color cellBorderColor = Color.decode("0xF2F2F2");

	public static String emailTo = "support@vendor.example";

	/**
	 * Width comes from the caller, but height is pinned to 28 by setting the preferred, minimum
	 * and maximum sizes alike, so layouts cannot stretch it. Border and focus painting are turned
	 * off, so only the flat background shows.
	 */
	public static JButton createButton(String buttonText,
			String actionCommand, int width) {

		Color buttonColor = new Color(0x333333);

		JButton button = new JButton(buttonText);
		button.setForeground(Color.WHITE);
		button.setActionCommand(actionCommand);
		button.setPreferredSize(new Dimension(width, 28));
		button.setMinimumSize(new Dimension(width, 28));
		button.setMaximumSize(new Dimension(width, 28));
		button.setBackground(buttonColor);
		button.setBorder(null);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setFont(headerFont);

		return button;
	}

	public static JRadioButton createRadioButton(String string) {
		JRadioButton button = new JRadioButton(string);
		button.setMinimumSize(new Dimension(175, 28));
		button.setPreferredSize(new Dimension(175, 28));
		button.setFont(font);
		return button;
	}

	public static JLabel createLabel(String title) {
		JLabel label = new JLabel(title);
		label.setFont(new Font("Calibri", Font.PLAIN, 12));
		return label;
	}

	public static JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.setBackground(bgColor);
		return panel;
	}

	/**
	 * With fixed false the field has no border at all; fixed puts a light-gray line border in
	 * place of the null border. The RoundedTextField UI is installed in both cases.
	 */
	public static JTextField createTextField(int width, boolean fixed) {
		JTextField txtField = new JTextField();
		txtField.setMinimumSize(new Dimension(width, 28));
		txtField.setPreferredSize(new Dimension(width, 28));
		txtField.setBorder(null);
		txtField.setUI(new RoundedTextField());

		if (fixed)
			txtField.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

		return txtField;
	}

	/**
	 * Same sizing and border rule as createTextField, but the default UI is kept.
	 */
	public static JPasswordField createPasswordField(int width, boolean fixed) {
		JPasswordField txtPwd = new JPasswordField();
		txtPwd.setMinimumSize(new Dimension(width, 28));
		txtPwd.setPreferredSize(new Dimension(width, 28));
		txtPwd.setBorder(null);

		if (fixed)
			txtPwd.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

		return txtPwd;
	}

	/**
	 * Double slashes, double backslashes and single backslashes all become "/". With withFn false
	 * the last segment is cut off, e.g. C:\dir\file.txt becomes C:/dir/file.txt and then C:/dir; a
	 * path with no separator comes back unchanged.
	 */
	public static String constructPath(String filePath,
			boolean withFn) {
		String updFilePath = filePath;
		
		updFilePath = updFilePath.replace("//", "/").replace("\\\\", "/")
					.replace("\\", "/");

		int posFs;
		if (!withFn) {
			posFs = updFilePath.lastIndexOf('/');
			if (posFs > -1)
				updFilePath = updFilePath.substring(0, posFs);
		}

		return updFilePath;
	}

	//sends the command and based on expectingResponse, returns input stream 
	//if true - input stream is returned, false - output stream is closed, null is returned. 
	public static InputStream sendCommand(String command,
			boolean expectingResponse) {
		InputStream is = null;
		Socket skt = null;
		try {
			skt = new Socket("127.0.0.1", PORT);

			OutputStream outStream = skt.getOutputStream();
			// Exactly the string's bytes in the platform default charset are sent, with no
			// terminator or length prefix added.
			outStream.write(command.getBytes());

			// The open socket's input stream goes back to the caller, who must close it;
			// collectResponse and listData do. Closing a socket stream closes the socket, which is
			// also what the else branch relies on.
			if (expectingResponse) {
				is = skt.getInputStream();
			} else {
				closeStream(outStream);
			}
		} catch (Exception e) {
			logger.error(String.format("Error in executing command: %s onto port %d",command,  PORT), e);
			// On any failure the socket is closed and null is returned.
			closeStream(skt);
		}

		return is;
	}

	/**
	 * Accepts null and only logs close failures, so cleanup never throws.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	//sends the command and returns the response
	public static String sendCommand(String command) {
		// A failed connection yields a null stream, which collectResponse turns into a null result
		// rather than "".
		InputStream is = sendCommand(command, true);
		return collectResponse(is);
	}
	
	//receives the response using the Input Stream 
	public static String collectResponse(InputStream is) {
		if (is == null)
			return null;
		
		BufferedInputStream bfInStream = new BufferedInputStream(is);
		ResponseChecker resChecker = new ResponseChecker();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			byte[] buffer = new byte[MAX_BUFF_LEN];
			int bytesRead = -1;
			// Reads whenever the checker reports data; a -1 read means the peer closed. When
			// nothing is available, the checker decides whether to stop, and otherwise the loop
			// polls again.
			while (true) {
				if(resChecker.checkForAvailability(bfInStream))
				{
					bytesRead = bfInStream.read(buffer, 0, MAX_BUFF_LEN);
					
					if(bytesRead == -1)
						break;
					bos.write(buffer, 0, bytesRead);
				}
				else
				{
					if(resChecker.isConnectionBlocked("collect resp"))
						break;	
				}
					
			}
		} catch (Exception e) {
			logger.error("Error collecting response:", e);
		}
		
		closeStream(bfInStream);
		
		try {
			bos.flush();
		} catch (Exception e) {
			logger.error("Error flushing:", e);
		}
		
		// The buffer is decoded with the default charset and trimmed, so a response that is all
		// whitespace becomes "".
		String response = bos.toString().trim();
		
		closeStream(bos);

		return response;
	}

	/**
	 * Empty lines are dropped by default.
	 */
	public static List<String> listData(InputStream is, String stopPoint) {
		return listData(is, stopPoint, false);
	}

	//reads the response line by line into a List<String>, stopping after a line starting with stopPoint
	public static List<String> listData(InputStream is, String stopPoint,
			boolean incEmptyData) {
		List<String> dataList = new ArrayList<String>();
		if (is == null)
			return dataList;
		
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);
		ResponseChecker resChecker = new ResponseChecker();

		try {
			String data;

			while (true) {
				// Availability is checked on the raw stream passed in, not on the BufferedReader.
				if(resChecker.checkForAvailability(is))
				{
					data = reader.readLine();
					
					if (data == null)
						break;
					
					// The stop line itself is kept before reading ends: stopPoint "END" over the
					// lines "a", "" and "END" gives ["a", "END"].
					if (incEmptyData || !data.isEmpty())
						dataList.add(data);
					if (stopPoint != null && data.startsWith(stopPoint))
						break;
				}
				else
				{
					if(resChecker.isConnectionBlocked("list Data"))
						break;
				}
			}
		} catch (IOException e) {
			logger.error("Error while loading list-data: ", e);
		}
		finally
		{
			closeStream(reader);
		}

		return dataList;
	}

	/**
	 * Null, empty or non-numeric input gives -1, so a real "-1" looks the same as a failure.
	 */
	public static int getIntegerValue(String str) {
		int val = -1;

		if (str != null && !str.isEmpty()) {
			try {
				val = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				val = -1;
			}
		}

		return val;
	}

	//returns a Date object by parsing the epoch string (in seconds)
	public static Date formatDate(String timestamp) {	
		// The input is in epoch seconds and is scaled to milliseconds, e.g. "2" becomes 2000 ms;
		// null or non-numeric text throws NumberFormatException.
		long timeStampMS = 1000L * Long.parseLong(timestamp);
		Date fileTSDate= new Date(timeStampMS);
		return fileTSDate;
	}

	/**
	 * The mask is four groups of three digits with blank placeholders, and IPTextFieldVerifier
	 * checks the typed value. If the formatter cannot be built, null is returned.
	 */
	public static JFormattedTextField createFormattedTextField(int width) {
		String PATTERN_IP = "###.###.###.###";
		MaskFormatter formatter;
		JFormattedTextField ipAddressTF = null;

		try {
			formatter = new MaskFormatter(PATTERN_IP);
			formatter.setPlaceholderCharacter(' ');
			ipAddressTF = new JFormattedTextField(formatter);
			ipAddressTF.setInputVerifier(new IPTextFieldVerifier());

			ipAddressTF.setMinimumSize(new Dimension(width, 28));
			ipAddressTF.setPreferredSize(new Dimension(width, 28));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ipAddressTF;
	}


	//opens web browser
	public static void openWebpage(URI uri) {
		// Does nothing when the desktop or its browse action is not supported.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop()
				: null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void openWebpage(URL url) {
		try {
			openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	//opens E-mail
	public static void openEmailClient(String mailTo) {
		URI mailURI;
		try {
			// mailTo must be a complete URI; a parse error or a missing mail action only prints a
			// stack trace.
			mailURI = new URI(mailTo);
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop
					.getDesktop() : null;
			if (desktop != null && desktop.isSupported(Desktop.Action.MAIL)) {
				try {
					desktop.mail(mailURI);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public static void openStigBrowser() {
		URI stigProfilerURL;
		try {
			// Opens a fixed address through openWebpage; any error is only logged.
			stigProfilerURL = new URI("http://www.vendor.example/monitoring.php?utm_source=tool");
			openWebpage(stigProfilerURL);
		} catch (Exception e) {
			logger.error("Error!", e);
		}
	}
}
