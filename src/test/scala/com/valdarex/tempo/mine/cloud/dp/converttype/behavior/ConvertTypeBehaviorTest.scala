/*
 * Exercises ConvertTypeBehavior through RunConvertType: it expects named columns to be cast, moved
 * after the untouched columns and retyped in the dataset metadata, and it expects an exception
 * when no input dataset is set.
 */
package com.valdarex.tempo.mine.cloud.dp.converttype.behavior

import com.valdarex.tempo.mine.operator.{Execution, RunConvertType}
import org.junit.Assert._
import org.junit.Test

class ConvertTypeBehaviorTest {
  @Test def castsNamedColumnsAndPutsThemLast(): Unit = {
    // The doubled backtick in the Spark SQL alias yields a column literally named c`d, which tests
    // that a name containing a backtick is matched.
    val df = RunConvertType.spark.sql("SELECT '1' AS a, 'x' AS b, '2.5' AS `c``d`")
    val out = RunConvertType.run(df, Map("a" -> "int", "c`d" -> "double"))
    assertEquals("struct<b:string,a:int,c`d:double>", out.getData.schema.simpleString)
    assertEquals("int", out.getMeta.getAttributes.get("a").dataType)
  }

  /**
   * No "exa" port value is set before execute runs.
   */
  @Test(expected = classOf[Exception]) def emptyPortThrows(): Unit =
    new ConvertTypeBehavior().execute(new Execution)
}
