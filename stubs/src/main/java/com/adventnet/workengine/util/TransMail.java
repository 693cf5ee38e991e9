// Stand-in for the host's transactional mail message; only named as a parameter type.
package com.adventnet.workengine.util;

public class TransMail {
}
