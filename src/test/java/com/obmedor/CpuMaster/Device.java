/*
 * Gives tests a device file tree they can reset, read and change. ROOT comes from the
 * CPUMASTER_ROOT environment variable and is rebuilt from stubs/device by fresh. Loading the class
 * also copies stubs/update to target/update and starts UpdateServer as a proxy over that
 * directory, before any test touches the device. A failure there is rethrown unchecked, so class
 * initialisation fails.
 */
package com.obmedor.CpuMaster;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import updateserver.UpdateServer;

/** The copied stand-in phone under CPUMASTER_ROOT: made fresh from stubs/device, then read and changed. */
public final class Device {
	public static final String CPU = "sys/devices/system/cpu/cpu0/cpufreq/";
	public static final Path ROOT = Paths.get(System.getenv("CPUMASTER_ROOT"));
	public static final Path UPDATES = Paths.get("target/update").toAbsolutePath();

	static {
		try {
			copy(Paths.get("stubs/update"), UPDATES);
			UpdateServer.startAsProxy(UPDATES);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A fresh phone, and an app that has read nothing of it yet. */
	public static void fresh() throws Exception {
		// Wipes and recopies the whole tree, so files deleted or written by an earlier test come
		// back.
		copy(Paths.get("stubs/device"), ROOT);
		// The app keeps these lists in static CpuTuner fields, and setting them to null makes its
		// next read go back to the recopied files.
		for (String cache : new String[] { "freqList", "freqLabels", "governorList", "ioSchedulerList" }) {
			Field field = CpuTuner.class.getDeclaredField(cache);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		if (Files.exists(to)) {
			try (Stream<Path> old = Files.walk(to)) {
				// Reverse order visits children before their parents, so each directory is empty
				// by the time it is deleted; the delete results are ignored.
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so Files.copy creates each
			// directory (empty) before the files inside it are copied.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, to.resolve(from.relativize(p).toString()));
			}
		}
	}

	public static String read(String file) throws IOException {
		// trim drops the trailing newline that write adds, along with any other surrounding
		// whitespace.
		return new String(Files.readAllBytes(ROOT.resolve(file)), StandardCharsets.UTF_8).trim();
	}

	public static void write(String file, String text) throws IOException {
		// Replaces the whole file, creating it if it is missing, and ends it with a newline.
		Files.write(ROOT.resolve(file), (text + "\n").getBytes(StandardCharsets.UTF_8));
	}

	public static void delete(String file) throws IOException {
		Files.deleteIfExists(ROOT.resolve(file));
	}

	public static boolean exists(String file) {
		return Files.exists(ROOT.resolve(file));
	}
}
