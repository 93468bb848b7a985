package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server (GameSettings.serverUrl), which is not rebuilt here: an HTTP server
 * on 127.0.0.1, at a free port, whose api-start.php recommends one game, recommendedUrl, with a
 * 163x163 picture that it serves too, at imgUrl. With recommendedUrl null it recommends nothing. It
 * keeps the query of the last api-start.php request.
 */
public class GameServer {
	public volatile String recommendedUrl;
	public volatile String imgUrl;
	public volatile String lastStartQuery;
	private final HttpServer server;

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recommendedUrl = getUrl() + "recommended-game.php";
		imgUrl = getUrl() + "recommend.png";
		server.createContext("/api-start.php", exchange -> {
			lastStartQuery = exchange.getRequestURI().getRawQuery();
			String results = recommendedUrl == null ? "<results status=\"ok\"></results>"
					: "<results status=\"ok\"><url>" + recommendedUrl + "</url><img_url>" + imgUrl
							+ "</img_url></results>";
			send(exchange, results.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/recommend.png", exchange -> {
			BufferedImage picture = new BufferedImage(163, 163, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 163; x++)
				for (int y = 0; y < 163; y++)
					picture.setRGB(x, y, Color.BLUE.getRGB());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", png);
			send(exchange, png.toByteArray());
		});
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
