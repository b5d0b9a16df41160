/*
 * Groups empty checked exception types that signal distinct failures. None carries a message or
 * cause, so callers tell them apart only by class. The outer class only serves as a namespace for
 * the static nested types, which can be thrown without an outer instance.
 */
package com.vellenia.lpa.utils;

public class MyException {
    public static class NetException extends Exception {
    }
    public static class InstallException extends Exception {
    }
    public static class FileException extends Exception {
    }
    public static class SDNoExistsException extends Exception {
    }

    public static class TimeOutException extends Exception {
    }

    public static class GetBoundProfilePackageException extends Exception {
    }

    public static class BppException extends Exception {
    }

    public static class PrepareDownloadException extends Exception {
    }

    public static class AuthricateClientException extends Exception {
    }

    public static class AuthricateResultException extends Exception {
    }

    public static class AuthricateServerException extends Exception {
    }

    public static class EUICCInfo1Exception extends Exception {
    }

    public static class ChallengeNullException extends Exception {
    }

    public static class JsonException extends Exception {
    }
}
