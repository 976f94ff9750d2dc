package me.Solvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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

	private void start() throws Exception
	{
		server = new StubServer(folder.getRoot(), new PrintStream(output, true));
	}

	/** Runs console lines; gives what they printed and the saved config. */
	private String run(String... lines) throws Exception
	{
		output.reset();
		for(String line : lines)
		{
			server.run(line);
		}
		return output + new String(Files.readAllBytes(config()));
	}

	@Test
	public void enablingWritesTheDefaultConfigAndAppliesASavedOne() throws Exception
	{
		start();
		assertSame(server.plugin, CustomKnockback.plugin);
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml"))), run());
		Files.write(config(), "enabled: false\nhorizontal_multiplier: 2.5\n".getBytes());
		start();
		assertFalse(CustomKnockback.enabled);
		assertEquals(2.5, CustomKnockback.horizMultiplier, 0);
		assertEquals(1, CustomKnockback.yMultiplier, 0);
	}

	@Test
	public void commandsAnswerAndSave() throws Exception
	{
		start();
		assertTrue(run("knockback").contains("/knockback fix <on/off>"));
		assertTrue(run("knockback off").matches("(?s).*Custom knockback disabled!.*enabled: false.*"));
		assertTrue(run("knockback on").matches("(?s).*Custom knockback enabled!.*enabled: true.*"));
		assertTrue(run("knockback fix off").matches("(?s).*fix disabled!.*kb_fix: false.*"));
		assertTrue(run("knockback fix on").matches("(?s).*fix enabled!.*kb_fix: true.*"));
		assertTrue(run("knockback set 0.5 0.4 2").matches("(?s).*Knockback set!.*horizontal_multiplier: 0.5, y_multiplier: 0.4, sprint_multiplier: 2.0.*"));
		assertTrue(run("knockback set").contains("Usage: /knockback set"));
		assertTrue(run("knockback set x 1 1").contains("must be numbers!"));
		assertEquals(0.5, CustomKnockback.horizMultiplier, 0);
	}

	@Test
	public void onlyOperatorsAndTheConsoleMayCommand() throws Exception
	{
		start();
		assertTrue(run("join Steve 0 0", "as Steve knockback off").contains("[Steve] \u00a7cYou do not have permission"));
		assertTrue(run("join Ann 0 0 op", "as Ann knockback off").contains("[Ann] \u00a7bCustom knockback disabled!"));
	}
}
