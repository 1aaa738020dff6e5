// Stand-in for the data-mining platform that loads operator behaviours, with its part of one run.
package com.valdarex.tempo.mine.operator

import java.util

import com.valdarex.tempo.mine.cloud.dp.converttype.behavior.ConvertTypeBehavior
import com.valdarex.tempo.mine.operator.datameta.MineDataSet
import org.apache.spark.sql.{DataFrame, SparkSession}
import scala.beans.BeanProperty
import scala.collection.JavaConversions._

class Execution

package impl {
  abstract class AutoBehavior {
    private val ports = new util.HashMap[String, AnyRef]
    val maps = new util.HashMap[String, util.Map[String, String]]
    def execute(execution: Execution): Unit
    def getPortValue(name: String): AnyRef = ports.get(name)
    def setPortValue(name: String, value: AnyRef): Unit = ports.put(name, value)
    def getMap(name: String): util.Map[String, String] = maps.get(name)
  }
}

package datameta {
  class MineAttribute(@BeanProperty val name: String, var dataType: String)

  class MineMeta {
    @BeanProperty val attributes = new util.LinkedHashMap[String, MineAttribute]
    def convertType(name: String, dataType: String): Unit = attributes.get(name).dataType = dataType
  }

  class MineDataSet(@BeanProperty var data: DataFrame) {
    @BeanProperty val meta = new MineMeta
    data.schema.foreach(f => meta.attributes.put(f.name, new MineAttribute(f.name, f.dataType.simpleString)))
  }
}

object RunConvertType extends App {
  lazy val spark = SparkSession.builder.master("local[*]").getOrCreate()

  def run(data: DataFrame, types: Map[String, String]): MineDataSet = {
    val behavior = new ConvertTypeBehavior
    behavior.setPortValue("exa", new MineDataSet(data))
    behavior.maps.put("converttype_attributes", types)
    behavior.execute(new Execution)
    behavior.getPortValue("exa").asInstanceOf[MineDataSet]
  }

  val types = args.tail.map(_.split("=", 2)).map(a => a(0) -> a(1)).toMap
  run(spark.read.option("header", "true").csv(args(0)), types).getData.show()
  spark.stop()
}
