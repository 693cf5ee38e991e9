// Stand-in for the host platform's persistence record set (com.adventnet.persistence); here only a parameter type.
package com.adventnet.persistence;

public interface DataObject {
}
