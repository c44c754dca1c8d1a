/*
 * Drives the plug-in end to end through the stub Server. Each test starts a server on a fresh
 * temporary folder, sends it console lines, and checks the printed output or the files held by the
 * shared SettingsManager. run clears the captured output first, so it returns only what its own
 * lines printed.
 */
package me.Calsarex.AcP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AcPTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	SettingsManager settings = SettingsManager.getInstance();

	@Before
	public void start() throws Exception {
		server = new Server(tmp.getRoot(), new PrintStream(out, true, "UTF-8"));
	}

	String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	String day(int ahead) {
		// The long literal keeps the product from overflowing int: day(30) adds 2,592,000,000 ms,
		// which is above the int limit of 2,147,483,647.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + ahead * 86400000L));
	}

	@Test
	public void activationRunsCommandsAndStoresEndDate() throws Exception {
		assertEquals("[SERVER] ran: pex user Steve group set vip\n[SERVER] ran: pex user Steve add essentials.fly\n",
				run("join Steve", "activatepackage vip Steve", "activatecommand fly Steve"));
		run("package reload");
		assertEquals("vip", settings.getData().getString("Steve.rank"));
		// The check uses startsWith because the stored end date also carries a time, in the
		// dd/MM/yyyy HH:mm form used below.
		assertTrue(settings.getData().getString("Steve.enddate").startsWith(day(30)));
		assertEquals("fly", settings.getC().getString("Steve.command"));
		assertTrue(settings.getC().getString("Steve.enddate").startsWith(day(7)));
	}

	@Test
	public void joinAtEndDateUndoesOnceWhateverTheCaseTyped() throws Exception {
		// (?s) lets .* cross the line break; both commands print Steve even though the nick was
		// typed as steve and STEVE.
		assertTrue(run("join Steve", "activatepackage vip steve", "activatecommand fly STEVE").matches("(?s).*Steve group.*Steve add.*"));
		assertEquals("", run("join Steve"));
		// Backdating in the shared in-memory configurations, without saving, makes the next join
		// find both end dates passed.
		settings.getData().set("Steve.enddate", "01/01/2020 00:00");
		settings.getC().set("Steve.enddate", "01/01/2020 00:00");
		assertEquals("[SERVER] ran: pex user Steve group set default\n[SERVER] ran: pex user Steve remove essentials.fly\n",
				run("join Steve"));
		// Nothing printed on a further join shows the undo ran only once.
		assertEquals("", run("join Steve"));
	}

	@Test
	public void reloadReadsChangedConfig() throws Exception {
		// Overwrites config.yml in the data folder, which the stub Server names after plugin.yml's
		// name; %s% is replaced by the nick, as the next check shows.
		Files.write(new File(tmp.getRoot(), "ActivatePackages/config.yml").toPath(), "packages: {vip: {commands: [say %s%]}}".getBytes());
		assertTrue(run("package reload").contains("Успешен релоад!"));
		assertEquals("[SERVER] ran: say Steve\n", run("join Steve", "activatepackage vip Steve"));
	}

	@Test
	public void infoShowsRankCommandAndDayOnlineOrOffline() throws Exception {
		run("join Steve", "activatepackage vip Steve", "activatecommand fly Steve");
		// Each message after the first carries the console's [CONSOLE] prefix from the stub
		// CommandSender, so it sits inside the expected text.
		String info = "Ранк: §avip\n[CONSOLE] §7Изтича: §a" + day(30) + "\n[CONSOLE] §7Команда: §afly\n[CONSOLE] §7Изтича: §a" + day(7);
		assertTrue(run("package info steve").contains(info));
		assertTrue(run("quit Steve", "package info Steve").contains(info));
		assertTrue(run("package info Bob").contains("не присъства"));
	}

	@Test
	public void refusalsAndUsage() throws Exception {
		run("join Alex");
		assertTrue(run("sudo Alex activatepackage vip Alex").contains("[Alex] §cНямаш право"));
		assertTrue(run("op Alex", "sudo Alex package").contains("[Alex] §a[ActivatePackages] §cМоля"));
		assertTrue(run("activatepackage vip").contains("/activatepackage [package] [nick]"));
		assertTrue(run("activatecommand fly Bob").contains("не е онлайн!"));
		run("activatepackage vipp Alex", "activatecommand flyy Alex");
		assertNull(settings.getData().get("Alex"));
	}
}
