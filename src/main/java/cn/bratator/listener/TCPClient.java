/*
 * Runs a non-blocking NIO TCP client on its own thread. connect starts a thread that opens the
 * channel and selector, connects, and loops on select until the thread is interrupted. A connect
 * event finishes the connection, calls onHandleConnect and switches the key to read interest. Each
 * read event calls onReceivedData, and either handler returning false ends the loop. Sends run on
 * the caller's thread through the same channel. close interrupts and joins the worker before
 * closing the channel and selector.
 */
package cn.bratator.listener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public abstract class TCPClient implements Runnable{

	// 消息数据接收分发处理基类 ， 需注意此类的触发 不在UI主线程，如果在其回调函数内涉及UI操作，则应当使用Activity.runOnUIThread()
	
	protected String m_hostIp;
    protected int m_hostPort;

    protected SocketChannel m_socketChannel;
    protected Selector m_selector;

    /**
     * Set from connect until close, even after run has returned.
     */
    protected Thread m_thread;

    public TCPClient(String ip, int port) {
        m_hostIp = ip;
        m_hostPort = port;
    }

    public void connect() {
        // close clears host and port, so they are saved and restored for the new thread.
        if (m_thread != null) { 	// 先关闭已有连接
            String ip = m_hostIp;
            int port = m_hostPort;
            close();
            m_hostIp = ip;
            m_hostPort = port;
        }
        try {
            m_thread = new Thread(this);
            m_thread.start();
        } catch (Exception e) {
            onHandleError(e);
        }
    }

    public void close() {
        if (m_thread == null) return;
        try {
            m_thread.interrupt();	// 打断连接
            // join waits for run to leave its loop. Interrupting a thread blocked in
            // Selector.select wakes it, so this does not sit out the 3000 ms timeout.
            m_thread.join();
        } catch (InterruptedException e) { }

        // The channel and selector are closed only here, not in run. A loop stopped by a handler
        // returning false keeps them open until close.
        try { if (m_socketChannel != null) m_socketChannel.close(); } catch (IOException e) { }

        m_socketChannel = null;
        try { if (m_selector != null) m_selector.close(); } catch (IOException e) { }
        m_selector = null;

        m_selector = null;
        m_hostIp = null;
        m_hostPort = 0;
        m_thread = null;
    }

    @Override
    public void run() {

        try {
            // #0 通道，连接服务器
            m_socketChannel = SocketChannel.open();
            m_socketChannel.configureBlocking(false);

            // #1 选择器
            m_selector = Selector.open();

            // #2 注册监听（连接）
            m_socketChannel.register(m_selector, SelectionKey.OP_CONNECT);

            // #3 连接服务器
            m_socketChannel.connect(new InetSocketAddress(m_hostIp, m_hostPort));
            while (!m_thread.isInterrupted()) {

                // #4 获取可用的Channel事件数量
                int readyNums = m_selector.select(3000);
                // A timeout with no ready keys loops back to recheck the interrupt flag.
                if (readyNums == 0) continue;

                Iterator<SelectionKey> iterator = m_selector.selectedKeys()
                        .iterator();

                SocketChannel channel;
                while (iterator.hasNext()) {
                    SelectionKey key = iterator.next();

                    if (key.isConnectable()) { // 连接事件
                        if (!m_socketChannel.finishConnect()) return;

                        channel = (SocketChannel) key.channel();

                        if (!onHandleConnect(channel)) return;

                        // #3.更新感兴趣的事件（读事件）
                        key.interestOps(SelectionKey.OP_READ);
                    } else if (key.isReadable()) { // 读事件
                        channel = (SocketChannel) key.channel();

                        if (!onReceivedData(channel)) return;
                    }

                    // Handled keys must be removed, or the selector reports them again on the next
                    // pass.
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            onHandleError(e);
        }
    }

    protected abstract boolean onHandleConnect(SocketChannel channel);
    protected abstract boolean onHandleError(Exception e);
    protected abstract boolean onReceivedData(SocketChannel channel);


    ///////////////////////  发送  /////////////////////////////

    public void sendRawData(ByteBuffer data) {
        try {
            data = data.order(null);
            // Flips the caller's buffer, so it must arrive in write mode with its position at the
            // end of the data. array() needs a heap buffer; with a direct buffer the exception
            // goes to onHandleError.
            data.flip();

            byte[] buff = data.array();
            int maxsize = 4096;
            int start = data.arrayOffset(), size = maxsize;
            int end = data.arrayOffset() + data.limit();
            // Walks the flipped bytes of the backing array in 4096-byte chunks. For example,
            // 10000 bytes are written as 4096, 4096 and 1808 bytes.
            while (start < end) {

                size = start + maxsize < end ? maxsize : end
                        - start;

                // A non-blocking write may take only part of a chunk. The inner loop repeats until
                // the chunk is drained, spinning while the socket buffer is full.
                ByteBuffer tdata = ByteBuffer.wrap(buff, start, size);
                while (tdata.hasRemaining()) m_socketChannel.write(tdata);

                start += maxsize;
            }

        } catch (Exception e) {
            onHandleError(e);
        }
    }

    public void AsynsendRawData(ByteBuffer data) {
        try {
            // One non-blocking write may send only part of data. The bytes sent advance its
            // position, so any unsent remainder stays in the buffer.
            m_socketChannel.write(data);

        } catch (Exception e) {
            onHandleError(e);
        }
    }
}
