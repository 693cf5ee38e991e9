// Stand-in for the language runtime's host-defined statement (com.zoho.deluge); here only a return type.
package com.zoho.deluge.statements;

public class CustomStatement {
}
