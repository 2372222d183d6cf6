package t3.tasks;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import t3.tasks.model.AppPage;
import t3.utils.InstallPaths;

/**
 * A saved task (a JSON file under the tasks folder of the settings, holding its page type and
 * units) or a folder of them.
 */
public class TaskItem {
	public static final String EXTENSION = ".task";
	/**
	 * Whole numbers are read back as Integers (or Longs), others as Doubles.
	 */
	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(in -> {
		// The raw token text is read so that one strategy can tell whole numbers from fractions;
		// "3" and "3.5" both arrive here as text.
		String number = in.nextString();
		try {
			long value = Long.parseLong(number);
			// A value that fits in an int becomes an Integer: 7 gives Integer 7, while 5000000000
			// stays a Long.
			return value == (int) value ? (Number) (int) value : (Number) value;
		} catch (NumberFormatException e) {
			// Fractions and exponents such as "2.5" or "1e3" fail Long.parseLong, so they are read
			// as Doubles.
			return Double.parseDouble(number);
		}
	}).create();

	private final Path path;
	private final AppPage type;

	public TaskItem(Path path, AppPage type) {
		this.path = path;
		this.type = type;
	}

	/**
	 * The folder the tasks are saved in.
	 */
	public static Path getRoot() {
		return InstallPaths.getSettingsDir().resolve("tasks");
	}

	/**
	 * A folder, or a task file with the type it was saved with (null when it can't be read).
	 */
	public static TaskItem of(Path path) {
		if (Files.isDirectory(path)) {
			return new TaskItem(path, AppPage.FOLDER);
		}
		try {
			// A missing or non-string "type", or an unknown constant name, throws into the catch
			// below. The item is then kept as invalid, not dropped.
			return new TaskItem(path, AppPage.valueOf((String) read(path).get("type")));
		} catch (IOException | RuntimeException e) {
			return new TaskItem(path, null);
		}
	}

	/**
	 * Saves the units of a task of the type under the name.
	 */
	public static TaskItem save(String name, AppPage type, List units) throws IOException {
		Path path = getRoot().resolve(name + EXTENSION);
		// Creates the tasks folder, and any folders the name itself contains, before the write.
		Files.createDirectories(path.getParent());
		Files.writeString(path, GSON.toJson(Map.of("type", type.name(), "units", units)), StandardCharsets.UTF_8);
		return new TaskItem(path, type);
	}

	private static Map read(Path path) throws IOException {
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return GSON.fromJson(reader, Map.class);
		}
	}

	/**
	 * The saved units, each a map.
	 */
	public List getUnits() throws IOException {
		return (List) read(path).get("units");
	}

	public String getName() {
		String name = path.getFileName().toString();
		// "a.task" gives "a"; folders and other files keep their full name.
		return name.endsWith(EXTENSION) ? name.substring(0, name.length() - EXTENSION.length()) : name;
	}

	public Path getPath() {
		return path;
	}

	public AppPage getType() {
		return type;
	}

	public boolean isFolder() {
		return type == AppPage.FOLDER;
	}

	public boolean isMissing() {
		return !Files.exists(path);
	}

	public boolean isInvalid() {
		return type == null;
	}

	public boolean canLoad() {
		// Only a task file that still exists and was read with a type can be opened.
		return !isFolder() && !isMissing() && !isInvalid();
	}

	@Override
	public String toString() {
		return getName();
	}
}
