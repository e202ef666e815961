/*
 * Static helpers that detect the operating system and locate the application's lib and doc
 * directories, caching each result in public static fields. On OS_WIN, getLibDir and getDocDir
 * start from the working directory. Elsewhere they use the folder of the jar holding MainApp,
 * found through getPackageFile. Both append "lib" or "doc" unless the path already ends with it.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.net.URL;

public final class Utility{
  public static String   libDir = null;
  public static String   docDir = null;

  public static int     OS_UNKNOW   = -1;
  public static int     OS_WIN      = 1;
  public static int     OS_WIN_XP   = 2;
  public static int     OS_LINUX    = 3;
  public static int     OS_SOLARIS  = 4;

  /**
   * 0 means not yet detected; getOS stores its result here and returns it on later calls.
   */
  public static int     osType = 0;

  // 取得操作系统类型代码系统
  public final static int getOS(){
    if (osType != 0)
	return osType;
    String osname = System.getProperty("os.name").toLowerCase();
    if (osname.startsWith("win")){
	// Names containing "xp" get OS_WIN_XP, which getLibDir and getDocDir do not treat as OS_WIN,
	// so those take the jar-based branch.
	if (osname.indexOf("xp") != -1){
	   osType = OS_WIN_XP;
	}else
	   osType = OS_WIN;
    }
    else if (osname.startsWith("linux"))
	osType = OS_LINUX;
    else if (osname.startsWith("solaris"))
	osType = OS_SOLARIS;
    else
	osType = OS_UNKNOW;
    return osType;
  }

  // 取得java类的包文件(*.jar)
  public static File getPackageFile(Class aClass){
    // 此处不验证java-package,只判断此类的名字中含有包名
    String fullName = aClass.getName();
    int idx = fullName.lastIndexOf(".");
    // A class in the default package has no dot in its name, so there is no package file to find.
    if (idx < 0)
      return null;
    String className = fullName.substring(idx+1);
    //先找此类的URL，由此得到所在JAR包的路径
    URL url = aClass.getResource(className + ".class");
    if (url == null)
      return null;

    try
    {
      // A jar resource URL has the form jar:file:/path/x.jar!/pkg/C.class. Dropping the 9
      // characters of "jar:file:" and everything from the last "!" leaves the jar path, still
      // percent-encoded (/my%20dir/x.jar) until the URI decodes it.
      String pkg = url.toString();

      //磁盘路径打头的URL不在JAR包内，不处理
      if (pkg.startsWith("file:"))
        return null;
    //下面得到了JAR包文件，去掉前9个字符的协议头
      pkg = pkg.substring(9);
    //指向!的位置
      idx = pkg.lastIndexOf("!");
      if (idx < 0)
        return null;
    //这个!到最后的部分就是不需要的，截断
      pkg = pkg.substring(0, idx);
    //去掉尾部，得到JAR包文件
      return new File(new java.net.URI(pkg).getPath());
    }
    catch (Exception e)
    {
      // Any malformed path or URI yields null, so callers keep the working directory.
      return null;
    }
  }

  // 取得lib软件库的目录
  public final static String   getLibDir(){
    if(libDir!=null)
      return  libDir;

    //WINDOWS下直接就取lib文件所在的路径用户路径

    libDir = System.getProperty("user.dir");

    if (getOS() == OS_WIN)
    {
      // Example: user.dir C:\app\ becomes C:\app\lib, while C:\app\lib is kept unchanged; the
      // check ignores case.
      if (libDir.endsWith(System.getProperty("file.separator")))
        libDir=libDir.substring(0,libDir.length()-1);
      if(!libDir.toLowerCase().endsWith("lib"))
        libDir=libDir+System.getProperty("file.separator")+"lib";
      return libDir;
    }

    //Unix下直接得到包文件，得到的不确定是什么目录
    File pkg = getPackageFile(MainApp.class);
    // When the class was not loaded from a jar, libDir stays the working directory.
    if (pkg != null)
      libDir = pkg.getParentFile().getPath();

    //去掉多余的
    if (libDir.endsWith(System.getProperty("file.separator")))
      libDir=libDir.substring(0,libDir.length()-1);

    //算出lib的路径
    if(!libDir.toLowerCase().endsWith("lib"))
      libDir=libDir+System.getProperty("file.separator")+"lib";
    return libDir;
  }

  // 取得"doc"软件库的目录
  public final static String   getDocDir(){
    if(docDir!=null)
      return  docDir;

    //WINDOWS下直接就取doc文件所在的路径用户路径
    docDir = System.getProperty("user.dir");
    if (getOS() == OS_WIN)
    {
      if (docDir.endsWith(System.getProperty("file.separator")))
        docDir=docDir.substring(0,docDir.length()-1);
      if(!docDir.toLowerCase().endsWith("doc"))
        docDir=docDir+System.getProperty("file.separator")+"doc";
      return docDir;
    }

    //Unix下直接得到包文件
    File pkg = getPackageFile(MainApp.class);
    // When the class was not loaded from a jar, docDir stays the working directory before "doc" is
    // appended.
    if (pkg != null)
      docDir = pkg.getParentFile().getPath();

    if (docDir.endsWith(System.getProperty("file.separator")))
      docDir=docDir.substring(0,docDir.length()-1);
    if(!docDir.toLowerCase().endsWith("doc"))
      docDir=docDir+System.getProperty("file.separator")+"doc";

    return docDir;
  }
}
