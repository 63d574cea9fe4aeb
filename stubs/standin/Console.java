// Stand-in for a Minecraft server's console (none can be had here): it starts the stand-in server
// with the plugin jars given and turns each input line into what a server would see.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;

import be.maximvdw.featherboard.api.PlaceholderAPI;

/**
 * java -jar target/server.jar <server folder> <plugin jar>... then, one per line:
 * join <name> [address], quit <name>, <name>: <chat or /command>, hit <attacker> <victim>,
 * placeholder <name> <placeholder>, stop, or a console command.
 */
public class Console {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]));
		List<File> plugins = new ArrayList<>();
		for (int i = 1; i < args.length; i++)
			plugins.add(new File(args[i]));
		server.start(plugins);
		server.settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		boolean echo = System.console() == null;
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			if (echo)
				System.out.println("> " + line);
			try {
				handle(server, line);
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
			server.settle();
		}
		server.stop();
		System.exit(0);
	}

	private static void handle(Server server, String line) {
		String[] words = line.split(" ");
		if (words[0].equals("join") && words.length >= 2) {
			server.join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
		} else if (words[0].equals("quit") && words.length == 2) {
			Player player = online(server, words[1]);
			if (player != null)
				server.quit(player);
		} else if (words[0].equals("hit") && words.length == 3) {
			Player attacker = online(server, words[1]);
			Player victim = online(server, words[2]);
			if (attacker != null && victim != null)
				server.hit(attacker, victim);
		} else if (words[0].equals("placeholder") && words.length == 3) {
			Player player = online(server, words[1]);
			if (player != null)
				System.out.println("{" + words[2] + "} for " + player.getName() + ": " + server.call(() -> PlaceholderAPI.getPlaceholder(player, words[2])));
		} else if (words[0].endsWith(":") && words.length > 1) {
			Player player = online(server, words[0].substring(0, words[0].length() - 1));
			if (player != null)
				server.chat(player, line.substring(words[0].length() + 1));
		} else {
			server.consoleCommand(line);
		}
	}

	private static Player online(Server server, String name) {
		Player player = server.getPlayer(name);
		if (player == null || !player.getName().equalsIgnoreCase(name)) {
			System.out.println(name + " is not online");
			return null;
		}
		return player;
	}
}
