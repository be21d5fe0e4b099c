package com.drarotor.androidtcu.ocpp

import ch.qos.logback.classic.Logger
import com.drarotor.androidtcu.ccu.logger.LoggerBuilder
import java.util.zip.ZipInputStream
import org.mockftpserver.fake.FakeFtpServer
import org.mockftpserver.fake.UserAccount
import org.mockftpserver.fake.filesystem.DirectoryEntry
import org.mockftpserver.fake.filesystem.FileEntry
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem
import org.slf4j.LoggerFactory

/**
 * The server that takes the charger's log uploads: an FTP server on loopback (user u, password p).
 * Meanwhile the app's OCPP log ("ocpplog") goes, through the app's own LoggerBuilder, into the log
 * folder the uploads collect (logs/ocpp), as the charger's logging configuration writes it.
 */
class LogServer : AutoCloseable {
    val ftp = FakeFtpServer().apply {
        serverControlPort = 0
        addUserAccount(UserAccount("u", "p", "/"))
        fileSystem = UnixFakeFileSystem().apply { add(DirectoryEntry("/")) }
        start()
    }
    private val file = LoggerBuilder(-1, "ocpp", ".log").getLogger().rollingFileAppender
    private val ocpplog = (LoggerFactory.getLogger("ocpplog") as Logger).apply { addAppender(file) }

    init { repeat(500) { if (!ftp.isStarted) Thread.sleep(20) } }

    val url get() = "ftp://u:p@127.0.0.1:${ftp.serverControlPort}/logs"

    /** The files on the server under /logs. */
    fun uploads(): List<FileEntry> = ftp.fileSystem.listFiles("/logs").filterIsInstance<FileEntry>()

    /** The entries of an uploaded zip, name to text. */
    fun unzip(entry: FileEntry): Map<String, String> = ZipInputStream(entry.createInputStream()).use { zip ->
        generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().decodeToString() }
    }

    override fun close() {
        ftp.stop()
        ocpplog.detachAppender(file)
        file.stop()
    }
}
