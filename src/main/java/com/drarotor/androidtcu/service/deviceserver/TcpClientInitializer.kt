/*
 * Builds the encrypted TCP client pipeline. Every new channel gets a fresh random AES key, which
 * is also RSA-encrypted with one of two embedded public keys chosen by devServer, and both forms
 * go to the message codecs. Inbound bytes pass through FrameDecoder, then MessageDecoder, then
 * ClientHandler, and outbound writes from ClientHandler pass through MessageEncoder. The proxy
 * client is created once per initializer and shared by the ClientHandler of every channel.
 */
package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.utils.ByteUtil
import com.drarotor.androidtcu.utils.nettyutils.ClientInitializer
import com.drarotor.androidtcu.utils.nettyutils.NettyClient
import com.drarotor.androidtcu.utils.nettyutils.ReconnectHandler
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.timeout.IdleStateHandler
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class TcpClientInitializer(private val devServer: Boolean) : ClientInitializer() {
    private lateinit var bootstrap: Bootstrap
    private val proxy = NettyClient(TcpProxyInitializer(), 0)

    private fun genAesKey(): ByteArray {
        // Produces 16 random bytes from SecureRandom, which makes a 128-bit AES key.
        val random = SecureRandom()
        val key = ByteArray(16)
        for (i in 0..15) {
            key[i] = random.nextInt(256).toByte()
        }
        return key
    }

    private fun genAesKeyCiphertext(aesKey: ByteArray): ByteArray {
        var xplroeKey = ByteUtil.hexStr2bytes("305C300D06092A864886F70D0101010500034B003048024100B1480FCEEC4E5A7C6F950CBF8C131C25A7AE25BFFDC5DE9EB7094FA656B5264A2301837F6AA23930AACFFE5424DF2A386D43779133F243B50F23220AC1F6CD5F0203010001")

        // When devServer is true, the second public key is used; otherwise the first one stays in
        // use.
        if (devServer) {
            xplroeKey = ByteUtil.hexStr2bytes("305C300D06092A864886F70D0101010500034B0030480241008D40188AFA91C447992E04877BD9F584E9FCB0AFDD725EDFC77A188F26CDADAA1B717F706E294E980184402B08835AB19826DBC804A89A91DFF703316B90F2C90203010001")
        }

        val keySpec = X509EncodedKeySpec(xplroeKey)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicK = keyFactory.generatePublic(keySpec)
        // 对数据加密
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicK)
        // Encrypting the 16-byte key with PKCS#1 v1.5 padding returns a single RSA block as long
        // as the key's modulus.
        return cipher.doFinal(aesKey)
    }

    override fun initBootstrap(bootstrap: Bootstrap) {
        this.bootstrap = bootstrap
        // 设置客户端的通道实现类型
        bootstrap.channel(NioSocketChannel::class.java)
        bootstrap.option(ChannelOption.SO_SNDBUF, 8192)
        // 长连接
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true)
        bootstrap.handler(object : ChannelInitializer<Channel>() {
            @Throws(Exception::class)
            override fun initChannel(ch: Channel) {
                // 添加客户端通道的处理器
                val aesKey = genAesKey()
                val aesKeyCiphertext = genAesKeyCiphertext(aesKey)

                ch.pipeline()
                    .addLast(IdleStateHandler(0, 0, 10 * 60))
                ch.pipeline().addLast(ReconnectHandler(bootstrap))
                ch.pipeline().addLast(FrameDecoder())
                ch.pipeline().addLast(MessageDecoder(aesKey))
                ch.pipeline().addLast(MessageEncoder(aesKey, aesKeyCiphertext))
                ch.pipeline().addLast(ClientHandler(proxy))
            }
        })
    }
}
