/*
 * Server-side binder base that checks incoming calls and routes them by kind to one of two
 * overridable handlers.
 */
package ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

	public BinderStub(String descriptor, int kind)
	{
		this.kind=kind;
		
		switch(kind)
		{
		default:
		case 0:			
			// attachInterface lets queryLocalInterface return this object to callers in the same
			// process.
			attachInterface(this, descriptor);			
			break;	
		case 1:			
			attachInterface(this, descriptor);			
			break;	
		}
	}
	
	@Override
	public final IBinder asBinder()
	{
		return this;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
	{		
		switch(kind)
		{
		case 0:			
			// system codes not handled by the base class still reach the handler
			if(code > IBinder.LAST_CALL_TRANSACTION)
			{
				if(super.onTransact(code, data, reply, flags))
				{
					return true;
				}
			}
			else
			{
				// Ordinary codes must begin with this descriptor's token; enforceInterface throws
				// SecurityException otherwise.
				data.enforceInterface(getInterfaceDescriptor());
			}
		
			return handleTransaction(code, data, reply, flags);	
		// Any kind other than 0 goes to handleTransactionAlt.
		default:			
			if(code > IBinder.LAST_CALL_TRANSACTION)
			{
				if(super.onTransact(code, data, reply, flags))
				{
					return true;
				}
			}
			else
			{
				data.enforceInterface(getInterfaceDescriptor());
			}
		
			return handleTransactionAlt(code, data, reply, flags);	
		}
	}
	
	public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags)
	{
		// Both base handlers throw NullPointerException, so the handler that a kind selects needs
		// an override.
		throw null;
	}
	
	public boolean handleTransactionAlt(int code, Parcel data, Parcel reply, int flags)
	{
		throw null;
	}

	public final int kind;

}
