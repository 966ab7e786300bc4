/*
 * Declares a method annotation that names a class, a method name and the way that method is
 * invoked, the last as an enum wrapping ASM Opcodes values. CLASS retention keeps it in the class
 * files but not through runtime reflection.
 */
package com.wellaria.huolala.porter.asm;

import org.objectweb.asm.Opcodes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface HookObject {

    Class hookClass(); //需要hook的类

    String hookMethod() default ""; //需要hook的方法名

     MethodOpcode hookOpcode() default MethodOpcode.INVOKESTATIC; //需要被替换方法 对应到IR为Opcode

    //用于识别方法的调用方式
    public static enum MethodOpcode {
        INVOKESTATIC(Opcodes.INVOKESTATIC),

        INVOKEINTERFACE(Opcodes.INVOKEINTERFACE),

        INVOKEVIRTUAL(Opcodes.INVOKEVIRTUAL),

        INVOKESPECIAL(Opcodes.INVOKESPECIAL);

        int value;

        MethodOpcode(int value) {
            this.value = value;
        }

        /**
         * Returns the raw ASM opcode constant this entry wraps.
         */
        public int value() {
            return value;
        }
    }
}
