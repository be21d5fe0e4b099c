package com.drarotor.androidtcu.ocpp

import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.util.ContextInitializer
import java.util.zip.ZipInputStream
import org.mockftpserver.fake.FakeFtpServer
import org.mockftpserver.fake.UserAccount
import org.mockftpserver.fake.filesystem.DirectoryEntry
import org.mockftpserver.fake.filesystem.FileEntry
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem
import org.slf4j.LoggerFactory

/**
 * The server that takes the charger's log uploads: an FTP server on loopback (user u, password p).
 * First the app's logging configuration (logback.xml) is read again, as at a process start, so the
 * log files it writes lie under this test's storage, where the uploads collect them (logs/ocpp).
 */
class LogServer : AutoCloseable {
    init { (LoggerFactory.getILoggerFactory() as LoggerContext).run { reset(); ContextInitializer(this).autoConfig() } }

    val ftp = FakeFtpServer().apply {
        serverControlPort = 0
        addUserAccount(UserAccount("u", "p", "/"))
        fileSystem = UnixFakeFileSystem().apply { add(DirectoryEntry("/")) }
        start()
    }

    init { repeat(500) { if (!ftp.isStarted) Thread.sleep(20) } }

    val url get() = "ftp://u:p@127.0.0.1:${ftp.serverControlPort}/logs"

    /** The files on the server under /logs. */
    fun uploads(): List<FileEntry> = ftp.fileSystem.listFiles("/logs").filterIsInstance<FileEntry>()

    /** The entries of an uploaded zip, name to text. */
    fun unzip(entry: FileEntry): Map<String, String> = ZipInputStream(entry.createInputStream()).use { zip ->
        generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().decodeToString() }
    }

    override fun close() = ftp.stop()
}
