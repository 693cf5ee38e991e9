// Stand-in for the host platform's connection record; only passed to the connection check here.
package com.zoho.creator.iengine.dao.connection;

public class ZCConnection {
}
