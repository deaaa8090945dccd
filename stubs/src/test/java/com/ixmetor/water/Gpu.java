package com.ixmetor.water;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GPU (a device, not rebuilt here): a GL10 whose glGenTextures hands out
 * distinct texture names; every other call does nothing.
 */
final class Gpu {

	private Gpu() {
	}

	static GL10 create() {
		int[] next = {1};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					// Names count up from 1 at the buffer's position, which stays put; other GL
					// calls draw nothing.
					if (method.getName().equals("glGenTextures") && args[1] instanceof IntBuffer) {
						IntBuffer names = (IntBuffer) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names.put(names.position() + i, next[0]++);
						}
					}
					switch (method.getName()) {
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					case "toString":
						return "Gpu";
					default:
						return null; // fluid calls only the GL10 methods that return nothing
					}
				});
	}
}
