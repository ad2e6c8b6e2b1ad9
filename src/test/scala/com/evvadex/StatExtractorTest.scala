/*
 * Tests StatExtractor end to end. Each test writes per-run series into subdirectories of a
 * temporary directory. It then calls main with that directory and name:operator arguments, and
 * reads back the merged text files left beside the runs.
 */
package com.evvadex

import java.io.{ByteArrayOutputStream, File}
import java.nio.file.Files

import org.junit.Assert.assertEquals
import org.junit.Test

import scala.io.Source
import scala.util.Using

class StatExtractorTest {

  // Writes one run's series into its own subdirectory of dir
  def run(dir: File, name: String, values: Double*): Unit = {
    val sub = new File(dir, name)
    sub.mkdir()
    StatExtractor.Writeable(values).writeTo("fitness")(sub)
  }

  def lines(dir: File, name: String): List[String] = {
    Using.resource(Source.fromFile(new File(dir, s"$name.txt")))(_.getLines().toList)
  }

  @Test def mergesPaddedRunsWithEveryOperator(): Unit = {
    val dir = Files.createTempDirectory("runs").toFile
    run(dir, "a", 1, 2, 3)
    run(dir, "b", 5)
    StatExtractor.main(Array(dir.getPath, "fitness:avg", "fitness:sum", "fitness:max"))
    // Run b has one value, so it is expected to be padded with its last value: at step two the
    // average is (2+5)/2 = 3.5.
    assertEquals(List("3.0", "3.5", "4.0"), lines(dir, "fitnessAvg"))
    assertEquals(List("6.0", "7.0", "8.0"), lines(dir, "fitnessSum"))
    assertEquals(List("5.0", "5.0", "5.0"), lines(dir, "fitnessMax"))
  }

  @Test def reportsBadArgumentsAndRunsTheOthers(): Unit = {
    val dir = Files.createTempDirectory("runs").toFile
    run(dir, "a", 1, 4)
    val printed = new ByteArrayOutputStream()
    Console.withOut(printed) {
      StatExtractor.main(Array(dir.getPath, "fitness:median", "a:b:c", "fitness:sum"))
    }
    // A bad operator and a malformed argument are each reported on standard output and skipped
    // rather than stopping the run.
    assertEquals("unrecognized operator median\nunrecognized argument a:b:c\n", printed.toString)
    assertEquals(List("1.0", "4.0"), lines(dir, "fitnessSum"))
    // Only the valid argument produced a file; the rejected ones left nothing beside run a.
    assertEquals(List("a", "fitnessSum.txt"), dir.list().sorted.toList)
  }
}
