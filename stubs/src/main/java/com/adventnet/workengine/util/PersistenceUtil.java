// Stand-in for the platform's persistence access: one in-memory store per process.
package com.adventnet.workengine.util;

import com.adventnet.persistence.Persistence;

public class PersistenceUtil {

	private static final Persistence PERSISTENCE = new Persistence();

	public static Persistence getPersistence() {
		return PERSISTENCE;
	}
}
