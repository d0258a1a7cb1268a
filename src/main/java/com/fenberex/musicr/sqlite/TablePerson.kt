package com.fenberex.musicr.sqlite

/** One installed app. */
class TablePerson(val packageName: String, val apkName: String)
