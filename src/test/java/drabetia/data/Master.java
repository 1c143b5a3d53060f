package drabetia.data;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Types;

/**
 * Makes a small master database from the shipped schema, and runs DataManager as a user does.
 * Node 1 is the top level; 2 needs bus (a capability of 1); 3 needs block (of 2) and has parent 2;
 * 4 needs both, which no one node has. Package base holds node 2.
 */
class Master
{
	static final Object[][] ROWS = {
		{"node_def", "1", "/", "Host", null}, {"node_def", "2", "disk", "Disk", null},
		{"node_def", "3", "fs", "File system", "2"}, {"node_def", "4", "raid", "Raid", null},
		{"node_def_config", "2", 1}, {"node_def_inherant", "3", "2"}, {"node_def_package", "base", "2"},
		{"node_def_cap", "1", "bus"}, {"node_def_cap", "2", "block"},
		{"node_def_req", "2", "bus"}, {"node_def_req", "3", "block"},
		{"node_def_req", "4", "block"}, {"node_def_req", "4", "bus"}};

	static void insertRows(Connection c) throws Exception
	{
		for (Object[] row : ROWS)
		{
			PreparedStatement insert = c.prepareStatement("INSERT INTO " + row[0] + " VALUES (?" + ",?".repeat(row.length - 2) + ")");
			for (int i = 1; i < row.length; i++)
			{
				if (row[i] == null)
					insert.setNull(i, Types.VARCHAR);
				else
					insert.setObject(i, row[i]);
			}
			insert.executeUpdate();
			insert.close();
		}
	}

	static String create(File dir) throws Exception
	{
		String path = new File(dir, "master").getAbsolutePath();
		Class.forName("org.hsqldb.jdbcDriver");
		String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/master-hsqldb.sql"))).replaceAll("(?m)^--.*$", "");
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + path, "sa", "");
			Statement s = c.createStatement())
		{
			for (String statement : sql.split(";"))
			{
				if (!statement.isBlank())
					s.execute(statement);
			}
			insertRows(c);
			s.execute("SHUTDOWN");
		}
		return path;
	}

	/** Runs DataManager's main in a new JVM and returns what it printed. */
	static String run(String... args) throws Exception
	{
		String[] command = new String[args.length + 5];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-Duser.home=" + System.getProperty("user.home");
		command[2] = "-cp";
		command[3] = System.getProperty("java.class.path");
		command[4] = "drabetia.data.DataManager";
		System.arraycopy(args, 0, command, 5, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return output;
	}
}
