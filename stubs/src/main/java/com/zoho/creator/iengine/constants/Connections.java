// Stand-in for the host platform's system services: each has one connection, connector and
// service, all under its name in lower case (e.g. zohocrm).
package com.zoho.creator.iengine.constants;

public class Connections {

	public enum SystemService {
		SDPOD, ZOHOBOOKS, ZOHOCALENDAR, ZOHOCHAT, ZOHOCONNECT, ZOHOCREATOR, ZOHOCRM, ZOHODOCS, ZOHOGADGETS, ZOHOINVENTORY,
		ZOHOINVOICE, ZOHOPEOPLE, ZOHOPLATFORMGADGETS, ZOHOPROJECTS, ZOHOREPORTS, ZOHOSIGN, ZOHOSUPPORT;

		public String getConnectionLinkName() {
			return name().toLowerCase();
		}

		public String getConnectorLinkName() {
			return name().toLowerCase();
		}

		public String getServiceLinkName() {
			return name().toLowerCase();
		}
	}
}
