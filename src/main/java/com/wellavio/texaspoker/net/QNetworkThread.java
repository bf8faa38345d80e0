/*
 * Runs a socket client loop on a worker thread, bridging a main-thread Handler and a QClient.
 * Callers queue control Messages (what 2 to connect with Address and Port, what 3 to disconnect)
 * through sendMessage, and outgoing QMessages through sendNetMessage; mLock guards both queues.
 * Every 30 ms the loop handles at most one control message, flushes the outgoing queue while
 * connected, and forwards each received QMessage to mainHandler as what 4. It also reports the
 * thread start (1), a successful connect (2) and a failed connect (6, ErrorCode 1).
 */
package com.wellavio.texaspoker.net;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class QNetworkThread implements Runnable
{
	private QClient _client = null;

	/**
	 * run drains this queue under mLock; adding to it directly instead of through sendNetMessage
	 * bypasses that lock.
	 */
	public Queue<QMessage> outputMessages = new LinkedList<QMessage>();
	public Queue<QMessage> inputMessages = new LinkedList<QMessage>();

	public Handler mainHandler = null;

	private String _address = "";
	private int _port = 0;
	private boolean _reconnect = false;

	private Queue<Message> mMessageQueue = new LinkedList<Message>();
	private Lock mLock = new ReentrantLock();
	private Condition mCondition = mLock.newCondition();
	

	public QNetworkThread(Handler h)
	{
		mainHandler = h;
	}

	public void sendNetMessage(QMessage msg)
	{
		mLock.lock();
		outputMessages.add(msg);
		mLock.unlock();
	}

	public void sendMessage(Message message)
	{
		mLock.lock();
		mMessageQueue.add(message);
		mLock.unlock();
	}

	public void run()
	{
		_client = new QClient();
		Message initmsg = new Message();
		// thread started
		initmsg.what = 1;
		mainHandler.sendMessage(initmsg);

		while(true)
		{
			// deal message
			mLock.lock();
			// Only one control message is handled per pass, and it runs while mLock is held, so a
			// blocking connect also blocks callers of both send methods.
			if(!mMessageQueue.isEmpty())
			{
				Message message = mMessageQueue.poll();
				handleMessage(message);
			}
			mLock.unlock();
	
			// read/write
			if(_client.IsConnected())
			{
				mLock.lock();
				// Sending happens with the lock held, so sendNetMessage callers wait until the
				// flush finishes.
				while (!outputMessages.isEmpty())
				{ 
					QMessage msg = outputMessages.poll();
					_client.SendMsg(msg);
				}
				mLock.unlock();

				QMessage msg = _client.RecvMsg();
				while(msg != null)
				{
					// new message deal with UI 
					Message rmsg = new Message();

					rmsg.what = 4;
					rmsg.obj = msg;
					mainHandler.sendMessage(rmsg);
					
					msg = _client.RecvMsg();
				}
			}

			try
			{
				Thread.sleep(30);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void handleMessage(Message msg)
	{

		// 2: connect request
		if(msg.what == 2)
		{
			// new message deal with UI 
			Bundle data = msg.getData();
			_address = data.getString("Address");
			_port = data.getInt("Port");
			if(_client.Connect(_address, _port))
			{
				Message rmsg = new Message();
				// connected
				rmsg.what = 2;
				Bundle rdata = new Bundle();
				rdata.putString("Address", _address);
				rdata.putInt("Port", _port);
				rmsg.setData(rdata);
				mainHandler.sendMessage(rmsg);

			}
			else
			{
				

				Message rmsg = new Message();
				// connection error
				rmsg.what = 6;
				Bundle rdata = new Bundle();
				rdata.putInt("ErrorCode", 1);

				int msgId = R.string.com_pop_sys_ser_link_err;
				if(QConfig.getInstance().mTv)
				{
					 if(QConfig.getInstance().mTvPayType ==2) 
				      msgId = R.string.com_pop_sys_ser_link_err_wocheng;
				}
            	Intent mIntent = new Intent("SHOW_DIALOG");
            	mIntent.putExtra("title", msgId);
                mIntent.getExtras().getString("title");
					
				// The error text carries only the target, as "[address:port]!".
				rdata.putString("ErrorMessage", "["+_address+":"+String.valueOf(_port)+"]!");
				rmsg.setData(rdata);
				mainHandler.sendMessage(rmsg);

			}
		}
		// 3: disconnect request
		else if( msg.what == 3)
		{
			_client.Disconnect();
		}

	}
}
