/*
 * Rethrows a throwable as a new instance of the matching exception class in this package, picked
 * by the simple class name, with status and message read by reflection and the original cause
 * kept. It never returns normally: every path throws. Because matching uses getSimpleName, a
 * subclass of one of these types falls to the default branch and is wrapped in RuntimeException.
 */
package com.velberio.exception;

import java.lang.reflect.InvocationTargetException;

/**
 * 按异常类名重新构造并抛出对应的异常，未知类型的异常包装为RuntimeException抛出。
 */
public class ExeptionTrans {

	public static void handler(Throwable e) { 
        try { 
            switch (e.getClass().getSimpleName()) { 
            case "CertificateAPIException": 
                // getMethod finds the public getStatus and getErrorMessage inherited from
                // SecureException; a class lacking them throws NoSuchMethodException, which the
                // catch below wraps.
                String status1 = (String)e.getClass().getMethod("getStatus").invoke(e); 
                String message1 = (String)e.getClass().getMethod("getErrorMessage").invoke(e); 
                throw new CertificateAPIException(status1,message1, e.getCause()); 
            case "ConfigException": 
                String status2 = (String)e.getClass().getMethod("getStatus").invoke(e); 
                String message2 = (String)e.getClass().getMethod("getErrorMessage").invoke(e); 
                throw new ConfigException(status2,message2, e.getCause()); 
            case "DataTransferException": 
                String status3 = (String)e.getClass().getMethod("getStatus").invoke(e); 
                String message3 = (String)e.getClass().getMethod("getErrorMessage").invoke(e); 
                throw new DataTransferException(status3,message3, e.getCause()); 
            case "InvalidArgumentException": 
                String status4 = (String)e.getClass().getMethod("getStatus").invoke(e); 
                String message4 = (String)e.getClass().getMethod("getErrorMessage").invoke(e); 
                // This constructor has no status parameter, so the new exception carries
                // ERROR_STATUS instead of the status read above; the NullArgumentException branch
                // likewise ends up with PARAM_NULL.
                throw new InvalidArgumentException(message4, e.getCause()); 
            case "NullArgumentException": 
                String status5 = (String)e.getClass().getMethod("getStatus").invoke(e); 
                String message5 = (String)e.getClass().getMethod("getErrorMessage").invoke(e); 
                throw new NullArgumentException(message5, e.getCause()); 
            case "ResultDataException": 
                String status6 = (String)e.getClass().getMethod("getStatus").invoke(e); 
                String message6 = (String)e.getClass().getMethod("getErrorMessage").invoke(e); 
                throw new ResultDataException(status6,message6, e.getCause()); 
            case "SecureKeyInvalidException": 
                String status7 = (String)e.getClass().getMethod("getStatus").invoke(e); 
                String message7 = (String)e.getClass().getMethod("getErrorMessage").invoke(e); 
                throw new SecureKeyInvalidException(status7,message7, e.getCause()); 
            default: 
                // Unknown types become the cause of a RuntimeException; an IOException, for
                // example, becomes RuntimeException(IOException).
                throw new RuntimeException(e); 
            } 
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e1) { 
            throw new RuntimeException(e1); 
        } 
    } 
}
