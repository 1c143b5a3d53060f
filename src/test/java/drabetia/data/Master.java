package drabetia.data;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Makes a small master database from the shipped schema, and runs DataManager as a user does.
 * Node 1 is the top level; 2 needs bus (a capability of 1); 3 needs block (of 2) and has parent 2;
 * 4 needs both, which no one node has. Package base holds node 2.
 */
class Master
{
	static final String ROWS = "INSERT INTO node_def VALUES ('1','/','Host',NULL);"
		+ "INSERT INTO node_def VALUES ('2','disk','Disk',NULL);"
		+ "INSERT INTO node_def VALUES ('3','fs','File system','2');"
		+ "INSERT INTO node_def VALUES ('4','raid','Raid',NULL);"
		+ "INSERT INTO node_def_config VALUES ('2',1);"
		+ "INSERT INTO node_def_inherant VALUES ('3','2');"
		+ "INSERT INTO node_def_package VALUES ('base','2');"
		+ "INSERT INTO node_def_cap VALUES ('1','bus');"
		+ "INSERT INTO node_def_cap VALUES ('2','block');"
		+ "INSERT INTO node_def_req VALUES ('2','bus');"
		+ "INSERT INTO node_def_req VALUES ('3','block');"
		+ "INSERT INTO node_def_req VALUES ('4','block');"
		+ "INSERT INTO node_def_req VALUES ('4','bus');";

	static String create(File dir) throws Exception
	{
		String path = new File(dir, "master").getAbsolutePath();
		Class.forName("org.hsqldb.jdbcDriver");
		String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/master-hsqldb.sql"))).replaceAll("(?m)^--.*$", "") + ROWS;
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + path, "sa", "");
			Statement s = c.createStatement())
		{
			for (String statement : sql.split(";"))
			{
				if (!statement.isBlank())
					s.execute(statement);
			}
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
