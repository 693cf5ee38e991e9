// Stand-in for the language runtime's validator of host-defined statements (com.zoho.deluge); here only a parameter type.
package com.zoho.deluge.validate.statements;

public class CustomStatementValidator {
}
