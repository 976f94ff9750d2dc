/*
 * Drives the CustomKnockback plugin through a StubServer fed with console lines, and checks what
 * it prints and what it saves. Each test's first run call starts a server in that test's own
 * temporary folder, which enables the plugin. run returns the lines' output followed by
 * config.yml, so expect can match one regex across both. The stub prints every player's velocity
 * after each line as name x y z.
 */
package me.Solvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.plugin.java.StubServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CustomKnockbackTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StubServer server;

	private Path config() { return folder.getRoot().toPath().resolve("CustomKnockback/config.yml"); }

	/** Gives what the console lines printed, then the saved config. */
	private String run(String... lines) throws Exception
	{
		// Started lazily, so setting server to null makes the next run enable the plugin again
		// from the saved file.
		if(server == null)
		{
			server = new StubServer(folder.getRoot(), new PrintStream(output, true));
		}
		output.reset();
		for(String line : lines)
		{
			server.run(line);
		}
		return output + new String(Files.readAllBytes(config()));
	}

	private void expect(String pattern, String... lines) throws Exception
	{
		String printed = run(lines);
		// (?s) lets .* span line breaks, so the pattern may sit anywhere in the output or the
		// config.
		assertTrue(printed, printed.matches("(?s).*" + pattern + ".*"));
	}

	private void fight() throws Exception
	{
		// Alex stands 5 from Steve in direction (0.6, 0.8), so the stub's own knockback on him is
		// 0.4*3/5 = 0.24, 0.4 up and 0.4*4/5 = 0.32.
		run("knockback set 0.5 0.4 2", "knockback fix off", "join Steve 0 0", "join Alex 3 4");
	}

	@Test
	public void enablingWritesTheDefaultConfigAndAppliesASavedOne() throws Exception
	{
		expect("enabled: true\nhorizontal_multiplier: 1\n");
		assertEquals(server.plugin, CustomKnockback.plugin);
		// A fresh server must take these saved values over the defaults.
		Files.write(config(), "enabled: false\nhorizontal_multiplier: 2.5\n".getBytes());
		server = null;
		run();
		assertFalse(CustomKnockback.enabled);
		assertEquals(2.5, CustomKnockback.horizMultiplier, 0);
	}

	@Test
	public void commandsAnswerAndSaveForTheConsoleAndOperatorsOnly() throws Exception
	{
		expect("/knockback fix <on/off>", "knockback");
		expect("disabled!.*enabled: false", "knockback off");
		expect("enabled!.*enabled: true", "knockback on");
		expect("fix disabled!.*kb_fix: false", "knockback fix off");
		expect("fix enabled!.*kb_fix: true", "knockback fix on");
		expect("set!.*horizontal_multiplier: 0.5, y_multiplier: 0.4, sprint_multiplier: 2.0", "knockback set 0.5 0.4 2");
		expect("Usage: /knockback set", "knockback set");
		expect("must be numbers!", "knockback set x 1 1");
		assertEquals(0.5, CustomKnockback.horizMultiplier, 0);
		expect("Steve] \u00a7cYou do not have permission", "join Steve 0 0", "as Steve knockback off");
		expect("Ann] \u00a7bCustom knockback disabled!", "join Ann 0 0 op", "as Ann knockback off");
	}

	@Test
	public void meleeHitGetsTheVectorWithTheFixAfterATick() throws Exception
	{
		fight();
		// With horizontal 0.5, the expected vector is 0.5 times (0.6, 0.8) sideways and 0.4 up.
		// With the fix on, it lands only after a tick.
		expect("Alex 0.000 0.400 0.000", "knockback fix on", "hit Steve Alex");
		expect("Alex 0.300 0.400 0.400", "tick");
		expect("Steve -0.300 0.400 -0.400", "knockback fix off", "hit Alex Steve");
		// Ann stands on Alex's spot, so only the vertical part is expected.
		expect("Ann 0.000 0.400 0.000", "join Ann 3 4", "hit Alex Ann");
	}

	@Test
	public void sprintBonusOnlyOnTheFirstHitAndNotWithKnockback() throws Exception
	{
		fight();
		// The sprint multiplier 2 doubles every part on the first sprinting hit.
		expect("Alex 0.600 0.800 0.800", "sprint Steve", "hit Steve Alex");
		expect("Alex 0.300 0.400 0.400", "hit Steve Alex");
		// Two toggles restart the sprint, yet with Knockback 2 held, y stays 0.4, so no sprint
		// bonus applies.
		expect("Alex 0.840 0.400 1.120", "hold Steve 2", "sprint Steve", "sprint Steve", "hit Steve Alex");
		expect("Alex 0.000 0.400 0.000", "knockback set 0 0.4 2", "hit Steve Alex");
	}

	@Test
	public void projectilesAndDisabledKnockbackStayVanilla() throws Exception
	{
		fight();
		// Projectile hits keep the stub's vanilla 0.24, 0.4, 0.32.
		expect("Alex 0.240 0.400 0.320", "hit Steve Alex projectile");
		expect("Steve -0.240 0.400 -0.320", "knockback off", "hit Alex Steve");
	}

	@Test
	public void quitForgetsThePlayer() throws Exception
	{
		fight();
		run("hit Steve Alex");
		Object alex = server.players.get("Alex");
		run("quit Alex");
		assertFalse(CustomKnockback.damaged.containsKey(alex) || CustomKnockback.modVector.containsKey(alex) || CustomKnockback.sprintKB.containsKey(alex) || CustomKnockback.sprintKBaffect.containsKey(alex) || CustomKnockback.KBEnchantment.containsKey(alex));
	}
}
