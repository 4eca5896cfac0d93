/*
 * Stand-in for LitePal's DataSupport (an ORM base class, not served by any registry): SensorData
 * only extends it and calls none of its members.
 */
package org.litepal.crud;

public class DataSupport {
}
