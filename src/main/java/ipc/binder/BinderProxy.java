/*
 * Client-side helper that builds and sends binder transactions to a remote object named by an
 * interface descriptor. A caller obtains a request parcel headed by the descriptor token, writes
 * its arguments, and passes it to one transact method. That method sends a blocking call, rethrows
 * any exception the remote wrote, and recycles the request parcel. transactVoid also recycles the
 * reply. The two result methods return the reply on success, and the caller must recycle it after
 * reading.
 */
package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

	public final int kind;

	public final IBinder binder;
	
	public final String descriptor;
	
	public BinderProxy(IBinder remoteObject, String descriptor, int kind)
	{
		this.kind=kind;
		
		this.binder = remoteObject;
		this.descriptor = descriptor;
	}
	
	@Override
	public final IBinder asBinder()
	{
		return binder;
	}
	
	public Parcel obtainRequestParcel()
	{
		// Both kind branches run the same steps.
		switch(kind)
		{
		case 0:
		default:
			Parcel data = Parcel.obtain();
			// The token lets the receiving stub's enforceInterface confirm that the call targets
			// the same descriptor.
			data.writeInterfaceToken(descriptor);
			return data;
		case 1:
			data = Parcel.obtain();
			data.writeInterfaceToken(descriptor);
			return data;
		}
	}
	
	public void transactVoid(int command, Parcel data) throws RemoteException
	{switch(kind)
		{
		case 0:
		default:
			Parcel reply = Parcel.obtain();
			
			try
			{
				// Flag 0 makes a two-way call that waits for the reply.
				binder.transact(command, data, reply, 0);				
				reply.readException();
			}
			finally
			{
				// Both parcels are recycled even on failure, so data must not be reused after this
				// call.
				data.recycle();
				reply.recycle();
			}
			
			break;
		case 1:
			reply = Parcel.obtain();
			
			try
			{
				binder.transact(command, data, reply, 0);				
				reply.readException();
			}
			finally
			{
				data.recycle();
				reply.recycle();
			}
			
			break;
		}
	}

	public Parcel transactForResult(int command, Parcel data) throws RemoteException
	{
		Parcel reply = Parcel.obtain();
		
		try
		{
			binder.transact(command, data, reply, 0);			
			reply.readException();
		}
		catch(RuntimeException | RemoteException e)
		{
			// A failed call recycles the reply, whether it threw a RuntimeException or a
			// RemoteException.
			reply.recycle(); // -> not used by consumer so recycle here
			
			throw e;
		}
		finally
		{
			data.recycle(); // -> no longer needed
		}
		
		return reply;
	}
	
	public Parcel transactWithReply(int command, Parcel data) throws RemoteException
	{
		Parcel reply = Parcel.obtain();
		
		try
		{
			binder.transact(command, data, reply, 0);			
			reply.readException();
		}
		catch(RuntimeException | RemoteException e)
		{
			reply.recycle(); // -> not used by consumer so recycle here
			
			throw e;
		}
		finally
		{
			data.recycle(); // -> no longer needed
		}
		
		return reply;
	}
}
