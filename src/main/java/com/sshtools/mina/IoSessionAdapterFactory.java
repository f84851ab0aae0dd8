/*
 * Maps each MINA IoSession to one IoSessionAdapter, creating it on first lookup and dropping it on
 * removal. All map access is synchronized on the shared instance.
 */
package com.sshtools.mina;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class IoSessionAdapterFactory {

	Map<IoSession,IoSessionAdapter> sessions = new HashMap<IoSession,IoSessionAdapter>();
	static IoSessionAdapterFactory instance;

	public static synchronized IoSessionAdapterFactory getInstance() {
		if(instance==null) {
			instance = new IoSessionAdapterFactory();
		}
		return instance;
	}
		
	public synchronized IoSessionAdapter getSession(IoSession session) {
		if(!sessions.containsKey(session)) {
			System.out.println("Sessions map is: " + sessions.size() + " on adding " + session.getId());
			IoSessionAdapter adapter = new IoSessionAdapter(session);		
			sessions.put(session,adapter);
		}
		// Later calls for the same session return the adapter created first.
		return sessions.get(session);
	}

	public synchronized IoSessionAdapter removeSession(IoSession session) {
		return sessions.remove(session);
	}
	
}
