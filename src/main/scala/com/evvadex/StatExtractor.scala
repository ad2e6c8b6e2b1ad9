/*
 * Combines a series read from each run subdirectory, position by position, and writes the result
 * as a text file. The first argument names the parent directory, which reading and writing share
 * as an implicit. Each further "stat:op" argument picks a series file and one of avg, sum or max.
 * Series are padded to equal length, transposed, then reduced column by column.
 */
package com.evvadex

import java.io.{File, PrintWriter}

import scala.io.Source
import scala.language.implicitConversions
import scala.util.Using

object StatExtractor {

  case class Stats(data: Seq[Seq[Double]]) {
    // Extends every series to the longest length by repeating its last value
    def padded: Seq[Seq[Double]] = {
      val maxSize = data.map(_.size).max
      // For lengths 2 and 3, [1, 2] becomes [1, 2, 2].
      data.map(seq => seq.padTo(maxSize, seq.last))
    }

    // Combines the values found at the same position across all series
    def mergeWith(fun: Seq[Double] => Double): Seq[Double] = {
      // Relies on equal lengths, which padded supplies.
      data.transpose.map(fun)
    }
  }

  case class Writeable(data: Seq[Any]) {
    def writeTo(name: String)(implicit dir: File): Unit = {
      val out = new PrintWriter(new File(dir, s"$name.txt"))
      data.foreach(out.println)
      out.close()
    }
  }

  implicit def toWriteable(data: Seq[Any]): Writeable = Writeable(data)

  implicit def toStats(data: Seq[Seq[Double]]): Stats = Stats(data)

  def main(args: Array[String]) {
    implicit val dir = new File(args.head)

    args.tail.foreach { arg =>
        arg.split(":").toList match {
          case List(stat, op) =>
            val fun = op match {
              case "avg" => Some(avg _)
              case "sum" => Some(sum _)
              case "max" => Some(max _)
              case _ => None
            }
            fun match {
              // For "loss:avg" the output is lossAvg.txt in dir.
              case Some(f) => from(stat).padded mergeWith f writeTo(s"$stat${op.capitalize}")
              case None => println(s"unrecognized operator $op")
            }
          case _ => println(s"unrecognized argument $arg")
        }
      }
  }

  // Reads the series stored in "<name>.txt" of every subdirectory of dir
  def from(name: String)(implicit dir: File): List[List[Double]] = {
    dir.listFiles().filter(_.isDirectory).map {
      // Each line is parsed as one Double, and Using closes each file after reading.
      runDir => Using.resource(Source.fromFile(new File(runDir, s"$name.txt")))(_.getLines().map(_.toDouble).toList)
    }.toList
  }

  def avg(data: Seq[Double]): Double = {
    data.sum / data.size
  }

  def sum(data: Seq[Double]): Double = {
    data.sum
  }

  def max(data: Seq[Double]): Double = {
    data.max
  }
}
