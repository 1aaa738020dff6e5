/*
 * Reads a data set from port "exa", casts each column named in the "converttype_attributes" map to
 * its mapped type, and writes the set back to that port. One Spark SQL SELECT keeps the other
 * columns unchanged and aliases each cast to its original name; SQLTransformer runs it, then the
 * metadata types are updated to match.
 */
package com.valdarex.tempo.mine.cloud.dp.converttype.behavior

import java.util

import com.valdarex.tempo.mine.operator._
import com.valdarex.tempo.mine.operator.datameta.MineDataSet
import com.valdarex.tempo.mine.operator.impl.AutoBehavior
import org.apache.spark.ml.feature.SQLTransformer
import org.apache.spark.sql.catalyst.parser.CatalystSqlParser
import scala.collection.JavaConversions._

class ConvertTypeBehavior extends AutoBehavior {
  def execute(execution: Execution): Unit = {
    println(s"Run ${this.getClass.getName}")

    // 获取上游传过来的datasource
    val mDset = getPortValue("exa").asInstanceOf[MineDataSet]
    if (mDset != null) {
      //获取所有字段
      val attributes = mDset.getMeta.getAttributes.map(_._2.getName).toArray
      //获取参数里设置的转换类型
      val convertTypeMap: util.Map[String, String] = getMap("converttype_attributes")
      val convertTypeArray = convertTypeMap.map(_._1).toArray
      var sql = "SELECT "
      // Unconverted columns come first, so order can change: with a, b, c and b converted, the
      // result is a, c, b.
      attributes.diff(convertTypeArray) foreach (i => {
        sql += quoteIdentifier(i) + ","
      })
      convertTypeMap foreach (attr => {
        //设置类型转换，保留原字段名
        val targetType = CatalystSqlParser.parseDataType(attr._2).sql
        sql += " cast(" + quoteIdentifier(attr._1) + " as " + targetType + ") as " + quoteIdentifier(attr._1) + ","
      })
      // Drops the trailing comma; __THIS__ is SQLTransformer's placeholder for the input table.
      sql = sql.substring(0, sql.length - 1) + " FROM __THIS__"
      //sql转换
      val sqlTrans = new SQLTransformer().setStatement(sql)
      val df = sqlTrans.transform(mDset.getData)
      df.dtypes.foreach(println(_))
      mDset.setData(df)
      //meta类型转换

      convertTypeMap foreach (attr => {
        // Metadata changes only after the data transform has succeeded.
        mDset.getMeta.convertType(attr._1, attr._2)
      })
      setPortValue("exa", mDset)
    }
    else {
      throw new Exception("the value of exa port    is null")
    }
  }

  /**
   * Doubling backticks keeps a name with backticks or spaces as one identifier, so a`b becomes
   * `a``b`.
   */
  private def quoteIdentifier(name: String): String =
    "`" + name.replace("`", "``") + "`"
}
