/*
 * Moves the fake clock by rewriting the timestamp file whose path the environment gives. The
 * variable must be set, or Paths.get fails on null.
 */
package de.ralnoro.name1.test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Pins the test JVM's clock through libfaketime, which pom.xml preloads for the tests. */
final class Clock {

	/** From now on the clock runs from the given "yyyy-MM-dd HH:mm", half a minute past it. */
	static void at(String time) throws IOException {
		Files.write(Paths.get(System.getenv("FAKETIME_TIMESTAMP_FILE")), ("@" + time + ":30").getBytes());
	}
}
