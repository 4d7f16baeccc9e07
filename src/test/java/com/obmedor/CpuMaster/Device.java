package com.obmedor.CpuMaster;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/** The copied stand-in phone under CPUMASTER_ROOT: made fresh from stubs/device, then read and changed. */
public final class Device {
	public static final String CPU = "sys/devices/system/cpu/cpu0/cpufreq/";
	public static final Path ROOT = Paths.get(System.getenv("CPUMASTER_ROOT"));

	public static void fresh() throws IOException {
		if (Files.exists(ROOT)) {
			try (Stream<Path> old = Files.walk(ROOT)) {
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		Path stubs = Paths.get("stubs/device");
		try (Stream<Path> files = Files.walk(stubs)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, ROOT.resolve(stubs.relativize(p).toString()));
			}
		}
	}

	public static String read(String file) throws IOException {
		return new String(Files.readAllBytes(ROOT.resolve(file)), StandardCharsets.UTF_8).trim();
	}

	public static void write(String file, String text) throws IOException {
		Files.write(ROOT.resolve(file), (text + "\n").getBytes(StandardCharsets.UTF_8));
	}

	public static void delete(String file) throws IOException {
		Files.deleteIfExists(ROOT.resolve(file));
	}

	public static boolean exists(String file) {
		return Files.exists(ROOT.resolve(file));
	}
}
