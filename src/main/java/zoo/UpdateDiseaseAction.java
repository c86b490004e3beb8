/*
 * Receives the animal name and disease posted by UpdateDisease and inserts them as one row into
 * LesMaladies, the same table Milou writes its fixed row into. The connection uses the credentials
 * stored in the session. The page reports success or failure, then links to Menu and Index.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UpdateDiseaseAction extends HttpServlet {
    String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>Update: an animal got a disease</title></head>\n" +
                    "<body>\n");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	// Parameter names are case-sensitive, so this must match the select name Aname in the form.
	String Aname = req.getParameter("Aname");
	String disease = req.getParameter("disease");
	
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    // Bound parameters carry the name and disease as values, so quotes in the text need no
	    // escaping. With no column list, LesMaladies must have exactly these two columns in this
	    // order.
	    PreparedStatement st = conn.prepareStatement("insert into LesMaladies values (?,?)");
	    st.setString(1, Aname);
	    st.setString(2, disease);
	    st.executeUpdate();
	    out.println("<center> <h1> Transaction succeeded </h1></center>");
	    st.close();
	    conn.close();
	} catch (Exception e) {
	    // Any failure, including a rejected login or a constraint on LesMaladies, prints this
	    // heading and the links still follow.
	    out.println("<center> <h1> Transaction failed </h1></center>");  
	}
	out.println("<a href=\"Menu\"> \t<H2> Back to main menu </H2> </a> <br>" +
                    "<a href=\"Index\"> \t<H2> New connection </H2> </a><br>");
	out.println("</body></html>");
    }
}
