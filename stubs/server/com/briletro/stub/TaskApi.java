/*
 * Part of the stub server (see StubServer): the daily tasks that earn gold.
 */
package com.briletro.stub;

class TaskApi {

    static void register(StubServer server) {
    }
}
